/*
 * Shared helpers for the return-to-dorm tests. They give today's date in the pickers' format, pick
 * today in a date row, read a view's text after pending work settles, wait for list text, and
 * fetch JSON from the server so tests can assert stored state.
 */
package com.gardavan.smartlogistics.activity.apartment.returnDorm;

import android.app.Activity;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.List;

import stubs.start.Host;

import static com.gardavan.smartlogistics.activity.apartment.InspectionSteps.settle;

/** Steps the return-to-dorm tests share: choosing the day, reading a shown count, reading the server's reply. */
final class ReturnDormSteps {
    /**
     * Private, so the class is only used through its static helpers.
     */
    private ReturnDormSteps() {
    }

    /** The day the stand-in's return-to-dorm checks are seeded for ({today}), as the date pickers give it. */
    static String today() {
        // LocalDate.toString gives the ISO yyyy-MM-dd form, taken from the JVM's default clock and
        // zone.
        return LocalDate.now().toString();
    }

    /** Taps a date row (by id) and confirms the picker, which starts on today. */
    static void pickToday(Activity screen, String rowId) {
        Host.tap(Host.view(screen, rowId));
        Host.tap(Host.view(screen, "tv_confirm"));
        // Settling lets the request that the new date triggers answer before callers read counts.
        settle();
    }

    /** The text of a view (by id) once the screen's requests are answered. */
    static String text(Activity screen, String idName) {
        settle();
        return ((TextView) Host.view(screen, idName)).getText().toString();
    }

    /** Waits until the screen shows this text (a list row arriving). */
    static List<String> waitForText(Activity screen, String text) {
        // The result of waitFor is not checked here; the caller's assertion on the returned
        // snapshot is what fails if the text never came.
        Host.waitFor(() -> Host.texts(Host.root(screen)).contains(text), 10);
        return Host.texts(Host.root(screen));
    }

    /** What the stand-in server answers to a request, as a test reads its state. */
    static JSONObject server(String pathAndQuery) throws Exception {
        String url = stubs.server.StandInServer.BASE_URL + pathAndQuery;
        // Reads the whole response body as UTF-8 and parses it as a single JSON object.
        return JSON.parseObject(new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8));
    }
}
