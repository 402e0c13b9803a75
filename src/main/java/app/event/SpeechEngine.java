/*
 * Wraps one speech EventManager. Commands go out through send, and each event the manager reports
 * is forwarded to whichever listener is set at that moment, or dropped when none is set.
 */
package app.event;

import android.content.Context;

import com.baidu.speech.EventListener;
import com.baidu.speech.EventManager;
import com.baidu.speech.EventManagerFactory;

/**
 * 识别引擎：把命令交给语音识别服务，把识别事件交给当前设置的监听器
 */
public class SpeechEngine {
    public EventManager eventManager;
    public EventListener listener;

    public SpeechEngine(Context context) {
        eventManager = EventManagerFactory.create(context, "asr");
        eventManager.registerListener((event, params, data, offset, length) -> {
            if (listener != null) {
                listener.onEvent(event, params, data, offset, length);
            }
        });
    }

    /**
     * 设置监听器，替换之前的监听器
     */
    public void setListener(EventListener listener) {
        this.listener = listener;
    }

    public void send(String event, String params) {
        // Commands carry no extra payload, so data, offset and length are passed as null, 0 and 0.
        eventManager.send(event, params, null, 0, 0);
    }
}
