package app.ui.pager;

import androidx.fragment.app.Fragment;

import b.o.a.g_2;
import b.o.a.k;

import java.util.ArrayList;

/**
 * Switches one container between a fixed list of fragments by index. Fragments are committed once
 * and then only shown or hidden.
 */
public class FragmentSwitcher {

    public g_2 fragmentManager;
    public ArrayList<Fragment> fragments;
    public int containerId;
    public int currentIndex;

    public FragmentSwitcher(g_2 fragmentManager, int containerId, ArrayList<Fragment> fragments) {
        this.fragmentManager = fragmentManager;
        this.containerId = containerId;
        this.fragments = fragments;
        initFragments();
    }

    // adds every fragment to the container hidden, then shows the first one
    public final void initFragments() {
        for (Fragment fragment : fragments) {
            fragmentManager.a().b(containerId, fragment).n(fragment).h();
        }
        // Index 0 is the initial selection. With an empty list the loops do nothing and
        // currentIndex stays 0.
        select(0);
    }

    // shows the fragment at the given index and hides all others
    public void select(int index) {
        // Each fragment gets its own transaction. An index outside 0..size-1 matches no fragment,
        // so every one takes the else branch.
        for (int i = 0; i < fragments.size(); i++) {
            k transaction = fragmentManager.a();
            Fragment fragment = fragments.get(i);
            if (i == index) {
                transaction.t(fragment);
            } else {
                transaction.n(fragment);
            }
            transaction.h();
        }
        currentIndex = index;
    }
}
