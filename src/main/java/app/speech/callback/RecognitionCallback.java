package app.speech.callback;

/**
 * 识别回调接口
 */
public interface RecognitionCallback {

    /**
     * 引擎准备完毕，可以说话
     */
    void onReady();

    /**
     * 检测到用户说话
     */
    void onSpeechStart();

    /**
     * 检测到用户说话结束
     */
    void onSpeechEnd();

    /**
     * 临时识别结果
     *
     * @param results 识别结果文本数组
     * @param result  识别结果对象
     */
    void onPartialResult(String[] results, RecognitionResult result);

    /**
     * 分句最终识别结果
     *
     * @param results 识别结果文本数组
     * @param result  识别结果对象
     */
    void onFinalResult(String[] results, RecognitionResult result);

    /**
     * 长语音识别结束
     */
    void onLongSpeechFinish();

    /**
     * 回调音量值
     */
    void onVolumeChanged(int volumePercent, int volume);

    /**
     * 语义处理结果，为语义解析json格式
     *
     * @param nluResultJson nlu数据json
     */
    void onNluResult(String nluResultJson);

    /**
     * 识别引擎退出
     */
    void onExit();

    /**
     * 识别结束
     *
     * @param result 识别结果对象
     */
    void onFinishResult(RecognitionResult result);

    /**
     * 回调音频数据
     * offset 在 buffer中的有效数据位置
     * length 有效数据长度
     */
    void onAudioData(byte[] data, int offset, int length);

    /**
     * 加载完成
     */
    void onLoaded();

    /**
     * 回调错误
     *
     * @param errorCode    错误代码
     * @param subErrorCode 子错误代码
     * @param errorMessage 错误消息
     * @param description  错误描述
     * @param result       识别结果对象
     */
    void onError(int errorCode, int subErrorCode, String errorMessage, String description, RecognitionResult result);

    /**
     * 卸载完成
     */
    void onUnloaded();
}
