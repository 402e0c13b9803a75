/*
 * Plays one audio item from the launching intent on a fullscreen screen with play/pause, stop and
 * quit buttons and a seek bar. Shortly after the views are bound, preparePlayer builds a looping
 * MediaPlayer and prepares it asynchronously. The prepared callback enables the play button and
 * starts playback, unless a stop reset asked it not to. playAudio flips the button text, toggles
 * the player and starts a 200 ms loop that copies position and duration into the seek bar and time
 * labels, and onDestroy ends that loop and releases the player.
 */
package com.gardavan.smartlogistics.frame.media;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.frame.base.BaseActivity;
import com.gardavan.smartlogistics.frame.media.entity.MediaInfo;

import com.luck.picture.lib.tools.DateUtils;

import java.io.IOException;

/**
 * 类描述：音频播放
 */
public class AudioPlayActivity extends BaseActivity implements View.OnClickListener {

    public TextView statusView, currentTimeView, totalTimeView, playPauseView, stopView, quitView;
    public SeekBar seekBar;
    public MediaPlayer mediaPlayer;
    public MediaInfo audioInfo;

    /**
     * Set once the progress loop has first been posted, so later play/pause presses do not post a
     * second copy of it.
     */
    public boolean progressUpdating = false;
    public Handler handler = new Handler();

    // 音频播放界面进度与播放时间更新类
    public Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                // The loop keeps going only while a player exists; any exception skips the repost
                // below and so ends the loop.
                if (mediaPlayer != null) {
                    // 更新当前播放时间与当前播放进度
                    currentTimeView.setText(DateUtils.formatDurationTime(mediaPlayer.getCurrentPosition()));
                    // Progress and max are both in milliseconds from MediaPlayer, so a user drag
                    // maps straight back to seekTo; the max is read again on every tick.
                    seekBar.setProgress(mediaPlayer.getCurrentPosition());
                    // 获取总播放时间并设置总播放进度
                    seekBar.setMax(mediaPlayer.getDuration());
                    totalTimeView.setText(DateUtils.formatDurationTime(mediaPlayer.getDuration()));
                    // Reposts itself every 200 ms; only removeCallbacks in quit and onDestroy, a
                    // null player or an exception stops it.
                    handler.postDelayed(this, 200);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onPreInit() {
        super.onPreInit();
        // 设置全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // setDataSource reads this MediaInfo later, so the extra under "audioPath" must be
        // present.
        audioInfo = getIntent().getParcelableExtra("audioPath");
    }

    @Override
    public void initView() {
        setContentView(R.layout.picture_play_audio);
        statusView = findViewById(R.id.tv_musicStatus);
        currentTimeView = findViewById(R.id.tv_musicTime);
        seekBar = findViewById(R.id.musicSeekBar);
        totalTimeView = findViewById(R.id.tv_musicTotal);
        playPauseView = findViewById(R.id.tv_PlayPause);
        stopView = findViewById(R.id.tv_Stop);
        quitView = findViewById(R.id.tv_Quit);
        // preparePlayer runs 30 ms later on the main handler, after the views it touches are
        // bound.
        handler.postDelayed(this::preparePlayer, 30);
        playPauseView.setOnClickListener(this);
        stopView.setOnClickListener(this);
        quitView.setOnClickListener(this);
        // 设置进度变化监听器
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // 如果是用户改变了进度
                if (fromUser) {
                    // 跳到指定的位置开始播放
                    mediaPlayer.seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_PlayPause) {
            playAudio();
        }
        if (v.getId() == R.id.tv_Stop) {
            // Labels go back to the play state before the reset, so the next play/pause press
            // matches the play label and starts playback.
            statusView.setText(getString(R.string.picture_stop_audio));
            playPauseView.setText(getString(R.string.picture_play_audio));
            resetPlayback();
        }
        if (v.getId() == R.id.tv_Quit) {
            handler.removeCallbacks(progressRunnable);
            // The reset runs 30 ms later, after finish has been requested; once onDestroy has
            // nulled the player it does nothing.
            new Handler().postDelayed(this::resetPlayback, 30);
            try {
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // 当用户按下播放/暂停按钮触发的方法
    public final void playAudio() {
        if (mediaPlayer != null) {
            seekBar.setProgress(mediaPlayer.getCurrentPosition());
            seekBar.setMax(mediaPlayer.getDuration());
        }

        // The button text is the only play/pause state kept: if it reads the play string it
        // becomes the pause string and the status reads play, otherwise the reverse; playOrPause
        // then toggles the player itself.
        if (playPauseView.getText().toString().equals(getString(R.string.picture_play_audio))) {
            playPauseView.setText(getString(R.string.picture_pause_audio));
            statusView.setText(getString(R.string.picture_play_audio));
        } else {
            playPauseView.setText(getString(R.string.picture_play_audio));
            statusView.setText(getString(R.string.picture_pause_audio));
        }
        playOrPause();
        if (!progressUpdating) {
            handler.post(progressRunnable);
            progressUpdating = true;
        }
    }

    public void playOrPause() {
        try {
            if (mediaPlayer != null) {
                // The player's own isPlaying decides the toggle; with no player yet, nothing
                // happens.
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                } else {
                    mediaPlayer.start();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onMediaPrepared(MediaPlayer mp) {
        playPauseView.setEnabled(true);
        // skipAutoPlay is set only by resetPlayback, so the first prepare auto-plays and a prepare
        // after stop only re-enables the button.
        if (skipAutoPlay) {
            skipAutoPlay = false;
        } else {
            playAudio();
        }
    }

    public boolean skipAutoPlay;

    public final void preparePlayer() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this::onMediaPrepared);
        try {
            setDataSource();
            // The button stays disabled until onMediaPrepared, so play/pause cannot reach a player
            // that is still preparing.
            playPauseView.setEnabled(false);
            mediaPlayer.prepareAsync();
            mediaPlayer.setLooping(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void setDataSource() throws IOException {
        Uri uri = audioInfo.getUri();
        // A non-empty URL overrides the stored Uri; otherwise the Uri is used as is.
        if (!TextUtils.isEmpty(audioInfo.getUrl())) {
            uri = Uri.parse(audioInfo.getUrl());
        }
        mediaPlayer.setDataSource(this, uri);
    }

    public void resetPlayback() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop(); // 停止播放
                // reset returns the player to idle, so the data source must be set and
                // prepareAsync called again before it can play.
                mediaPlayer.reset();
                setDataSource();
                playPauseView.setEnabled(false);
                skipAutoPlay = true;
                mediaPlayer.prepareAsync(); // 准备
                mediaPlayer.seekTo(0); // 回到开头
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.anim_scale_fade_out);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The loop is removed before release so a pending tick does not query a released player;
        // nulling the field also makes resetPlayback a no-op.
        if (mediaPlayer != null && handler != null) {
            handler.removeCallbacks(progressRunnable);
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
