/*
 * Searches scores by student number as that student and expects exactly two rows. The query is
 * only set, so the search starts from the go button's tap, and the count is read after the adapter
 * has filled.
 */
package com.gardavan.smartlogistics.activity.other;

import android.app.Activity;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubs.start.Host;
import stubs.start.Start;

import static org.junit.Assert.assertEquals;

/** 成绩查询: a student number's scores. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ScoreQueryTest {

    @Test
    public void searchListsTheNumbersScores() {
        Host.boot();
        Activity screen = Start.openMenu(Start.logIn("示范大学", "2021001", "123456"), "成绩查询");
        ((SearchView) Host.view(screen, "sv_search_number")).setQuery("2021001", false);
        Host.tap(Host.view(screen, "tv_search_go"));
        RecyclerView list = (RecyclerView) Host.view(screen, "rv_list");
        // Polls the adapter until the reply has filled it, so the exact count below is read after
        // loading and not against an empty list.
        Host.waitFor(() -> list.getAdapter().getItemCount() > 0, 10);
        Host.screen(screen);
        assertEquals(2, list.getAdapter().getItemCount());
    }
}
