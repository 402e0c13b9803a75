/*
 * Forwards events to a SpeechEngine and delivers its callbacks to registered listeners on the main
 * thread. Listeners live in a list guarded by synchronizing on that list. Each send installs a
 * fresh engine listener that, for every callback, posts one Runnable per registered listener to a
 * main-looper Handler. Listener code therefore runs later on the main thread, not on the thread
 * that raised the event.
 */
package app.event;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.speech.EventListener;
import com.baidu.speech.EventManager;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 该类会把事件回调投递到主线程中执行
 *
 */
public class MainThreadEventManager implements EventManager {
    public SpeechEngine engine;
    public ArrayList<EventListener> listeners = new ArrayList<EventListener>();
    public Handler mainHandler = new Handler(Looper.getMainLooper());
    public Context context;

    public MainThreadEventManager(Context context) {
        this.context = context;

        try {
            // If construction throws, engine stays null and every later send is silently dropped.
            engine = new SpeechEngine(context);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void registerListener(EventListener listener) {
        if(listener != null) {
            synchronized(this.listeners) {
                this.listeners.add(listener);
            }
        }
    }

    public void send(final String event, final String params, final byte[] data, final int offset, final int length) {
        // Null or empty event names are ignored.
        if(!TextUtils.isEmpty(event)) {
            if(this.engine != null) {
                // The engine listener is set again on every send, before the event is passed on.
                this.engine.setListener(new EventListener() {
                    public void onEvent(final String event, final String params, final byte[] data, final int offset, final int length) {
                        synchronized(MainThreadEventManager.this.listeners) {
                            // The list is read under its lock, so a concurrent register or
                            // unregister waits; a listener removed after its Runnable was posted
                            // still receives that event.
                            Iterator iterator = MainThreadEventManager.this.listeners.iterator();

                            while(iterator.hasNext()) {
                                final EventListener listener = (EventListener)iterator.next();
                                MainThreadEventManager.this.mainHandler.post(new Runnable() {
                                    public void run() {
                                        if(listener != null) {
                                            listener.onEvent(event, params, data, offset, length);
                                        }

                                    }
                                });
                            }

                        }
                    }
                });
                // Only the event name and params reach the engine; data, offset and length are not
                // passed on.
                this.engine.send(event, params);

            }
        }
    }

    public void unregisterListener(EventListener listener) {
        synchronized(this.listeners) {
            // Removes one occurrence; a listener registered twice gets each event twice until it
            // is removed twice.
            this.listeners.remove(listener);
        }
    }
}
