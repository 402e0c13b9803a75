/*
 * Builds usage records for speech recognition and wakeup sessions and saves them through
 * AnalysisStore. A recognition session is tracked in the shared record field. send with asr.start
 * creates it, handleAsrEvent with asr.ready and asr.finish fills in pid, decoder and sub-error,
 * and asr.exit saves and flushes it, so asr.start must come first in a session. A wakeup start is
 * saved at once as its own record. Parse and other errors are caught and logged, never thrown to
 * the caller.
 */
package app.event;

import android.content.Context;
import android.util.Log;

import com.baidu.speech.EventListener;
import com.baidu.speech.EventManager;

import org.json.JSONObject;

import app.speech.core.util.analysis.AnalysisStore;

/**
 * 该类拦截特定的识别及唤醒事件,记录事件并保存统计信息
 *
 */
public class AnalysisEventManager implements EventManager, SpeechEventCallback {
    public static AnalysisEventManager instance;

    public final Context context;
    public AnalysisStore.AnalysisRecord record;

    public AnalysisEventManager(Context context) {
        this.context = context;
    }

    /**
     * Lazily creates one shared instance holding the application context; later calls ignore their
     * context argument.
     */
    public static synchronized AnalysisEventManager getInstance(Context context) {
        if (instance == null) {
            instance = new AnalysisEventManager(context.getApplicationContext());
        }
        return instance;
    }

    public void registerListener(EventListener listener) {
    }

    public void send(String event, String params, byte[] data, int offset, int length) {
        try {
            if ("asr.start".equals(event)) {
                JSONObject json = new JSONObject(params);
                int appid = json.optInt("appid", 0);
                record = new AnalysisStore.AnalysisRecord();
                record.appId = appid;
                record.packageName = context.getPackageName();
                record.startTime = System.currentTimeMillis();
                int endpoint = json.optInt("vad.endpoint-timeout", -1);
                // Example: vad.endpoint-timeout 0 gives asr_longspeech; a missing key defaults to
                // -1 and, like any nonzero value, gives asr_normal.
                String type = endpoint == 0 ? "asr_longspeech" : "asr_normal";
                record.type = type;
            }
            if ("wp.start".equals(event)) {
                JSONObject json = new JSONObject(params);
                // A local record, separate from the field, so a wakeup start leaves any
                // recognition record in progress untouched.
                AnalysisStore.AnalysisRecord record = new AnalysisStore.AnalysisRecord();
                record.pid = 0;
                record.subError = 0;
                // getInt throws if appid is missing, and the catch below then skips saving;
                // asr.start instead defaults appid to 0.
                record.appId = json.getInt("appid");
                record.startTime = System.currentTimeMillis();
                record.packageName = context.getPackageName();
                record.type = "wakeup";
                AnalysisStore.saveRecord(context, record);
                AnalysisStore.flush(context);
            }
        } catch (Exception e) {
            // Logs only when the Analysis tag is enabled at DEBUG, but the stack trace is printed
            // in every case.
            if (Log.isLoggable("Analysis", Log.DEBUG)) {
                Log.w("Analysis", "", e);
            }
            e.printStackTrace();
        }
    }

    @Override
    public void unregisterListener(EventListener listener) {
    }

    @Override
    public void onEvent(String event, String params, byte[] data, int offset, int length) {
    }

    /**
     * Expects a record from an earlier asr.start; with none yet, the assignments below throw and
     * the exception is only logged.
     */
    public void handleAsrEvent(String event, String params, byte[] data, int offset, int length, boolean flush){
        try {
            if ("asr.ready".equals(event)) {
                JSONObject json = new JSONObject(params);
                // If pid is missing getInt throws, so the decoder is not recorded either.
                int pid = json.getInt("pid");
                record.pid = pid;
                // Prefers decoder-server.decoder, falls back to decoder, then to 0.
                int decoder = json.optInt("decoder-server.decoder", json.optInt("decoder", 0));
                record.decoder = decoder;
            }
            if ("asr.finish".equals(event)) {
                JSONObject json = new JSONObject(params);
                int subError = json.optInt("sub_error", 0);
                record.subError = subError;
            }
            if ("asr.exit".equals(event)) {
                // Saves and flushes the whole session record; the field keeps pointing at it until
                // the next asr.start.
                AnalysisStore.saveRecord(context, record);
                AnalysisStore.flush(context);
            }
        } catch (Exception e) {
            if (Log.isLoggable("Analysis", Log.DEBUG)) {
                Log.d("Analysis", "", e);
            }
            e.printStackTrace();
        }
    }
}
