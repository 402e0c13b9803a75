/*
 * Helpers the office-area tests share, with no state of their own. `server` fetches a path from
 * the local test server over HTTP and parses the reply with fastjson. `wheels` collects every
 * NumberPicker under a view, depth-first. `row` climbs from a view to the RecyclerView child that
 * holds it.
 */
package com.gardavan.smartlogistics.activity.other;

import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** Steps the office area's tests share: reading the server's state, turning picker wheels, a list row's views. */
public final class OfficeSteps {
    /**
     * The class has only static helpers, so it is never instantiated.
     */
    private OfficeSteps() {
    }

    /** What the stand-in server answers for a path with a query (a JSON object or array), as a test reads its state. */
    public static Object server(String path) throws Exception {
        // The path is split at the first '?' only, so "a/b?x=1&y=2" gives ["a/b", "x=1&y=2"]. A
        // path with no '?' gives one part and a null query.
        String[] parts = path.split("\\?", 2);
        // The multi-argument URI constructor percent-encodes path and query characters that a URL
        // cannot carry, such as the Chinese state values. toASCIIString then yields the escaped
        // form.
        URL url = new URL(new java.net.URI("http", null, "127.0.0.1", stubs.server.StandInServer.PORT, "/" + parts[0],
                parts.length > 1 ? parts[1] : null, null).toASCIIString());
        return JSON.parse(new String(url.openStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    /** The picker wheels under a view, in order (year, month, day, hour, minute). */
    public static List<NumberPicker> wheels(View view) {
        List<NumberPicker> found = new ArrayList<>();
        if (view instanceof NumberPicker) {
            found.add((NumberPicker) view);
        } else if (view instanceof ViewGroup) {
            // Children are visited in index order, so the pickers come back in layout order. A
            // view that is neither a picker nor a group adds nothing.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(wheels(((ViewGroup) view).getChildAt(i)));
            }
        }
        return found;
    }

    /** The list row (the RecyclerView's child) that holds a view. */
    public static View row(View view) {
        // The view must lie inside a RecyclerView. The climb stops at the ancestor whose parent is
        // the list, and that ancestor is the row.
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }
}
