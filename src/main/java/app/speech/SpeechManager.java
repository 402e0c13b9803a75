/*
 * Owns one "asr" speech engine and the SpeechEventListener registered on it, shared through
 * getInstance. start serializes params to JSON for the start command, and cancel and stop send
 * fixed commands. release shuts everything down and clears the shared instance, so the next
 * getInstance builds a fresh one.
 */
package app.speech;

import android.content.Context;

import com.baidu.speech.EventManager;
import com.baidu.speech.EventManagerFactory;

import app.speech.callback.RecognitionCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 语音识别管理
 */
public class SpeechManager {

    public SpeechEventListener listener;
    public EventManager eventManager;
    public Map<String, Object> params;

    public static SpeechManager instance;

    public SpeechManager(Context context) {
        eventManager = EventManagerFactory.create(context, "asr");
        listener = new SpeechEventListener();
        eventManager.registerListener(listener);
        // 默认参数
        params = new HashMap<>();
        // Defaults sent with every start; a change to this map takes effect on the next start.
        params.put("accept-audio-volume", true);
        params.put("pid", 1537);
        params.put("vad", "touch");
        params.put("vad.endpoint-timeout", 0);
        params.put("asr.volume", true);
    }

    /**
     * 获取单例对象
     *
     * @param context 上下文
     */
    public static SpeechManager getInstance(Context context) {
        if (instance == null) {
            synchronized (SpeechManager.class) {
                if (instance == null) {
                    // The context from the first call is kept for the life of the instance;
                    // contexts passed later are ignored.
                    instance = new SpeechManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * 取消识别
     */
    public void cancel() {
        eventManager.send("asr.cancel", "{}", null, 0, 0);
    }

    /**
     * 释放资源
     */
    public void release() {
        // 取消识别
        cancel();
        // 取消离线命令词加载
        eventManager.send("asr.kws.unload", null, null, 0, 0);
        // 注销输出事件
        eventManager.unregisterListener(listener);
        // 置空
        instance = null;
        // After release this object's fields are null, so only a new instance from getInstance
        // should be used.
        listener = null;
        eventManager = null;
        params = null;
    }

    /**
     * 设置回调
     *
     * @param callback 回调对象
     */
    public void setCallback(RecognitionCallback callback) {
        listener.setCallback(callback);
    }

    /**
     * 开始识别
     */
    public void start() {
        String json = new JSONObject(params).toString();
        eventManager.send("asr.start", json, null, 0, 0);
    }

    /**
     * 结束识别
     */
    public void stop() {
        eventManager.send("asr.stop", "{}", null, 0, 0);
    }
}
