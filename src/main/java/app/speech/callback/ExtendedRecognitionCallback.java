/*
 * Overrides only onVolumeChanged, and that override just delegates to the empty base method.
 */
package app.speech.callback;

/**
 * 扩展识别回调类
 */
public class ExtendedRecognitionCallback extends EmptyRecognitionCallback {

    @Override
    public void onVolumeChanged(int volumePercent, int volume) {
        super.onVolumeChanged(volumePercent, volume);
    }
}
