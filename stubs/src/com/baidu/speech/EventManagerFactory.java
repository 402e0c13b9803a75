// Stand-in for the Baidu speech SDK's EventManagerFactory (com.baidu.speech) in stubs/: a
// device/service stand-in for the speech recognizer. It recognises nothing itself: it answers
// the commands with the recognizer's events on the main thread — asr.start gives asr.ready;
// asr.stop gives asr.end, asr.finish (success, no recognised text) and asr.exit; asr.cancel gives
// asr.exit; asr.kws.unload gives asr.unloaded.
package com.baidu.speech;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class EventManagerFactory {

    /**
     * Context and name are ignored here, so any name gives the same kind of recognizer; the Baidu
     * SDK chooses the engine by name.
     */
    public static EventManager create(Context context, String name) {
        return new Recognizer();
    }

    private static class Recognizer implements EventManager {
        private final List<EventListener> listeners = new ArrayList<>();
        private final Handler mainHandler = new Handler(Looper.getMainLooper());
        private boolean running;

        @Override
        public void registerListener(EventListener listener) {
            listeners.add(listener);
        }

        @Override
        public void unregisterListener(EventListener listener) {
            listeners.remove(listener);
        }

        @Override
        public void send(String name, String params, byte[] data, int offset, int length) {
            if ("asr.start".equals(name)) {
                running = true;
                report("asr.ready", "{}");
            } else if ("asr.stop".equals(name) && running) {
                running = false;
                report("asr.end", "{}");
                report("asr.finish", "{\"load_error\":0,\"sub_error\":0,\"desc\":\"Speech Recognize success.\","
                        + "\"result_type\":\"final_result\",\"origin_result\":\"{}\"}");
                report("asr.exit", "{}");
            } else if ("asr.cancel".equals(name) && running) {
                running = false;
                report("asr.exit", "{}");
            } else if ("asr.kws.unload".equals(name)) {
                report("asr.unloaded", "{}");
            }
        }

        private void report(String event, String params) {
            mainHandler.post(() -> {
                for (EventListener listener : new ArrayList<>(listeners)) {
                    listener.onEvent(event, params, null, 0, 0);
                }
            });
        }
    }
}
