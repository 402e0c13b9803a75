/*
 * Receives raw events from the speech engine and turns them into calls on one RecognitionCallback.
 * onEvent switches on the event name and uses parseResult to turn JSON payloads into
 * RecognitionResult objects. It uses parseVolume for volume events and getErrorMessage to attach a
 * readable message to failures. With no callback set, every event is dropped.
 */
package app.speech;

import android.text.TextUtils;

import com.baidu.speech.EventListener;

import app.speech.callback.RecognitionCallback;
import app.speech.callback.RecognitionResult;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 语音识别事件侦听器
 */
public class SpeechEventListener implements EventListener {

    /**
     * 识别回调对象
     */
    public RecognitionCallback callback;

    /**
     * 获取错误信息
     */
    public static String getErrorMessage(int errorCode) {
        // Codes 1 to 9 map to fixed messages; any other code, such as 10 or -1, gives "未知错误:"
        // followed by the number.
        String message;
        switch (errorCode) {
            // 权限不足
            case 9:
                message = "权限不足";
                break;
            // 音频问题
            case 3:
                message = "音频问题";
                break;
            // 没有语音输入
            case 6:
                message = "没有语音输入";
                break;
            // 没有匹配的识别结果
            case 7:
                message = "没有匹配的识别结果";
                break;
            // 引擎忙
            case 8:
                message = "引擎忙";
                break;
            // 识别服务出错
            case 4:
                message = "服务端错误";
                break;
            // 连接超时
            case 1:
                message = "连接超时";
                break;
            // 网络问题
            case 2:
                message = "网络问题";
                break;
            case 5:
                message = "其它客户端错误";
                break;
            default:
                message = "未知错误:" + errorCode;
                break;
        }
        return message;
    }

    /**
     * 解析结果
     *
     * @param data json文本
     */
    public final RecognitionResult parseResult(String data) {
        // rawJson is set before parsing, so the original text is kept even if parsing fails.
        RecognitionResult result = new RecognitionResult();
        result.setRawJson(data);
        // 解析json文本
        try {
            // If data is null or not JSON, nothing below runs and errorCode stays -1, so hasError
            // reports true. A finish event then reaches onError with the message "未知错误:-1".
            JSONObject json = new JSONObject(data);
            // optInt gives 0 for a missing key, so a payload without load_error is treated as
            // successful.
            int loadError = json.optInt("load_error");
            int subError = json.optInt("sub_error");
            result.setErrorCode(loadError);
            result.setSubError(subError);
            result.setDescription(json.optString("desc"));
            result.setResultType(json.optString("result_type"));
            // 错误代码等于0时读取原始结果和识别文本
            if (loadError == 0) {
                // getString throws when origin_result is absent; the catch then leaves results
                // null, while the codes, description and type already set remain.
                result.setOriginResult(json.getString("origin_result"));
                JSONArray array = json.optJSONArray("results_recognition");
                if (array != null) {
                    // Each array element is read with getString, so results keeps the engine's
                    // order.
                    String[] results = new String[array.length()];
                    for (int i = 0; i < results.length; i++) {
                        results[i] = array.getString(i);
                    }
                    result.setResults(results);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 解析音量
     *
     * @param data json文本
     */
    public final VolumeInfo parseVolume(String data) {
        VolumeInfo info = new VolumeInfo();
        try {
            JSONObject json = new JSONObject(data);
            // A missing or non-integer key throws and leaves that field and every later one at -1.
            // volume-percent is read first, so it can be set while volume is not.
            info.volumePercent = json.getInt("volume-percent");
            info.volume = json.getInt("volume");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * 设置回调
     *
     * @param callback 回调对象
     */
    public void setCallback(RecognitionCallback callback) {
        // Passing null turns off all dispatch in onEvent.
        if (this.callback != callback) {
            this.callback = callback;
        }
    }

    /**
     * 识别引擎事件回调
     *
     * @param name   回调名字
     * @param data   回调json数据
     * @param buffer 音频buffer
     * @param offset offset 在 buffer中的有效数据位置
     * @param length data 有效数据长度
     */
    @Override
    public void onEvent(String name, String data, byte[] buffer, int offset, int length) {
        if (callback == null) return;
        if (TextUtils.equals(name, "asr.ready")) {
            // 引擎准备完毕，可以说话
            callback.onReady();
        } else if (TextUtils.equals(name, "asr.begin")) {
            callback.onSpeechStart();
        } else if (TextUtils.equals(name, "asr.end")) {
            callback.onSpeechEnd();
        } else if (TextUtils.equals(name, "asr.partial")) {
            // 识别结果
            RecognitionResult result = parseResult(data);
            String[] results = result.getResults();
            // The result type picks the callback, and a type matching none of the three calls
            // nothing. An NLU result is read from buffer[offset, offset + length), not from the
            // JSON, and is decoded with the platform default charset.
            if (result.isPartialResult()) {
                // 临时识别结果
                callback.onPartialResult(results, result);
            } else if (result.isFinalResult()) {
                // 分句最终结果
                callback.onFinalResult(results, result);
            } else if (result.isNluResult()) {
                // 语义处理结果，为语义解析json格式
                callback.onNluResult(new String(buffer, offset, length));
            }
        } else if (TextUtils.equals(name, "asr.finish")) {
            // 识别结束
            RecognitionResult result = parseResult(data);
            // True for any nonzero load_error and for the -1 left by a failed parse.
            if (result.hasError()) {
                // 识别错误
                int errorCode = result.getErrorCode();
                int subError = result.getSubError();
                callback.onError(errorCode, subError, getErrorMessage(errorCode), result.getDescription(), result);
            } else {
                callback.onFinishResult(result);
            }
        } else if (TextUtils.equals(name, "asr.long-speech.finish")) {
            // 长语音识别结束
            callback.onLongSpeechFinish();
        } else if (TextUtils.equals(name, "asr.exit")) {
            // 识别引擎退出
            callback.onExit();
        } else if (TextUtils.equals(name, "asr.volume")) {
            // 音量
            VolumeInfo info = parseVolume(data);
            // Values left at -1 by a failed parse are passed on unchanged.
            callback.onVolumeChanged(info.volumePercent, info.volume);
        } else if (TextUtils.equals(name, "asr.audio")) {
            // 音频
            callback.onAudioData(buffer, offset, length);
        } else if (TextUtils.equals(name, "asr.loaded")) {
            // 加载完成
            callback.onLoaded();
        } else if (TextUtils.equals(name, "asr.unloaded")) {
            // 卸载完成
            callback.onUnloaded();
        }
    }

    /**
     * 音量信息
     */
    public static class VolumeInfo {
        /**
         * 音量百分比
         */
        public int volumePercent = -1;
        /**
         * 录音的音量值
         */
        public int volume = -1;
    }
}
