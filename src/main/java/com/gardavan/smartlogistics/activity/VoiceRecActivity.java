/*
 * Runs a toggle-style speech recognition screen through SpeechManager. One button starts or stops
 * recognition, and the callbacks keep the button label and a recording flag in step.
 * VoiceRecCallback receives readiness, final results, errors and exit: it shows the first
 * candidate or the error message and resets the button when recognition ends. The manager is
 * released in onDestroy.
 */
package com.gardavan.smartlogistics.activity;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.frame.base.BaseActivity;

import app.speech.SpeechManager;
import app.speech.callback.ExtendedRecognitionCallback;
import app.speech.callback.RecognitionResult;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_voice_rec)
@SuppressLint("NonConstantResourceId")
public class VoiceRecActivity extends BaseActivity {
    /**
     * 0 means idle and 1 means recording. Only the callbacks set it, not the click, so the
     * button's action follows the state the recognizer reports.
     */
    public int recording = 0;

    @ViewInject(R.id.tv_voice_rec)
    public TextView resultText;

    @ViewInject(R.id.btn_voice_rec)
    public Button recButton;

    @Override
    public void initView() {
        setTitleText("语音识别");
        setBackVisible(true);
    }

    @Override
    public void initData() {
        // The callback is set before the click listener, so the very first start already reports
        // to this screen.
        SpeechManager.getInstance(self).setCallback(new VoiceRecCallback());
        recButton.setOnClickListener(v -> onRecordClick(v));
    }

    private void onRecordClick(View v) {
        // A second tap before onReady arrives calls start again, because the flag changes only in
        // onReady.
        if (recording == 0) {
            SpeechManager.getInstance(self).start();
        } else {
            SpeechManager.getInstance(self).stop();
        }
    }

    public class VoiceRecCallback extends ExtendedRecognitionCallback {
        @Override
        public void onLoaded() {

        }

        @Override
        public void onUnloaded() {

        }

        @Override
        public void onReady() {
            recording = 1;
            resultText.setText("");
            recButton.setText("结束");
        }

        @Override
        public void onSpeechStart() {

        }

        @Override
        public void onPartialResult(String[] mostLikely, RecognitionResult allResults) {

        }

        @Override
        public void onSpeechEnd() {

        }

        @Override
        public void onFinalResult(String[] mostLikely, RecognitionResult allResults) {
            // Shows only the top candidate; mostLikely must hold at least one entry.
            resultText.setText(mostLikely[0]);
        }

        @Override
        public void onFinishResult(RecognitionResult allResults) {

        }

        @Override
        public void onNluResult(String nluResult) {

        }

        @Override
        public void onVolumeChanged(int volume, int range) {
            super.onVolumeChanged(volume, range);
        }

        @Override
        public void onExit() {
            // Exit and error both reset the flag and the label, so the next tap starts a new
            // recognition.
            recording = 0;
            recButton.setText("开始识别");
        }

        @Override
        public void onLongSpeechFinish() {

        }

        @Override
        public void onError(int error, int subError, String descMessage, String speechErrCodeDesc, RecognitionResult allResults) {
            resultText.setText(descMessage);
            recording = 0;
            recButton.setText("开始识别");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Released after super.onDestroy, once no further taps can reach start or stop.
        SpeechManager.getInstance(self).release();
    }
}
