/*
 * Switches between a fixed list of fragments in one container by adding each of them once and then
 * toggling visibility, so hidden fragments keep their views and state. The constructor stores the
 * manager, the container and the list before calling initFragments, which needs all three.
 */
package app.ui.pager;

import androidx.fragment.app.Fragment;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;

public class FragmentSwitcher {

    public FragmentManager fragmentManager;
    public ArrayList<Fragment> fragments;
    public int containerId;
    public int currentIndex;

    public FragmentSwitcher(FragmentManager fragmentManager, int containerId, ArrayList<Fragment> fragments) {
        this.fragmentManager = fragmentManager;
        this.containerId = containerId;
        this.fragments = fragments;
        initFragments();
    }

    // adds every fragment to the container hidden, then shows the first one
    public final void initFragments() {
        for (Fragment fragment : fragments) {
            fragmentManager.beginTransaction().add(containerId, fragment).hide(fragment).commit();
        }
        select(0);
    }

    // shows the fragment at the given index and hides all others
    public void select(int index) {
        for (int i = 0; i < fragments.size(); i++) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            Fragment fragment = fragments.get(i);
            if (i == index) {
                transaction.show(fragment);
            } else {
                transaction.hide(fragment);
            }
            transaction.commit();
        }
        // This is recorded even when the index is outside the list, and in that case every
        // fragment ends up hidden.
        currentIndex = index;
    }
}
