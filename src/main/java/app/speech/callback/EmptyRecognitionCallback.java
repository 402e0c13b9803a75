/*
 * Implements every RecognitionCallback method except onAudioData with an empty body, so subclasses
 * override only the events they need. Passing an instance to SpeechManager.setCallback keeps
 * dispatch running while ignoring the remaining events.
 */
package app.speech.callback;

/**
 * 识别回调的简单封装类
 */
public class EmptyRecognitionCallback implements RecognitionCallback {

    @Override
    public void onPartialResult(String[] results, RecognitionResult result) {

    }

    @Override
    public void onFinalResult(String[] results, RecognitionResult result) {

    }

    @Override
    public void onError(int errorCode, int subErrorCode, String errorMessage, String description, RecognitionResult result) {

    }

    @Override
    public void onReady() {

    }

    @Override
    public void onSpeechStart() {

    }

    @Override
    public void onSpeechEnd() {

    }

    @Override
    public void onFinishResult(RecognitionResult result) {

    }

    @Override
    public void onLongSpeechFinish() {

    }

    @Override
    public void onVolumeChanged(int volumePercent, int volume) {

    }

    @Override
    public void onExit() {

    }

    @Override
    public void onNluResult(String nluResultJson) {
    }

    /**
     * 将音频数据拷贝到新的数组对象
     *
     * @param buffer 音频buffer
     * @param offset offset 在 buffer中的有效数据位置
     * @param length data 有效数据长度
     */
    @Override
    public void onAudioData(byte[] buffer, int offset, int length) {
        if (offset != 0 || buffer.length != length) {
            byte[] outputBuffer = new byte[length];
            System.arraycopy(buffer, 0, outputBuffer, 0, length);
        }
    }

    @Override
    public void onLoaded() {

    }

    @Override
    public void onUnloaded() {

    }
}
