/*
 * Plays one video from the launching intent in a VideoView with a system MediaController, on the
 * picture-selector base activity. The source is set and started in onStart. onPause saves the
 * position and drops playback, and onResume seeks back to it. A black background covers the view
 * until the first frame renders, and a play icon reappears when playback completes. The confirm
 * button returns the selected LocalMedia as the activity result.
 */
package com.gardavan.smartlogistics.frame.media;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;

import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.frame.media.entity.MediaInfo;
import com.luck.picture.lib.PictureBaseActivity;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.style.PictureWindowAnimationStyle;

import java.util.ArrayList;

/**
 * 类描述：视频播放
 */
public class VideoPlayActivity extends PictureBaseActivity implements MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, View.OnClickListener {

    public ImageButton backButton;
    public VideoView videoView;
    public MediaController mediaController;
    public ImageView playIcon;
    public TextView confirmButton;
    /**
     * -1 means no saved position; onPause sets it and onResume uses it once.
     */
    public int savedPosition = -1;

    public MediaInfo mediaInfo;

    @Override
    public boolean isImmersive() {
        return false;
    }

    @Override
    public boolean isRequestedOrientation() {
        return false;
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // 音频服务改从应用上下文获取
        Context contextWrap = new ContextWrapper(newBase) {
            @Override
            public Object getSystemService(@NonNull String name) {
                // AUDIO_SERVICE requests go to the application context, so the AudioManager is not
                // obtained through this activity; every other service comes from the wrapped base.
                if (Context.AUDIO_SERVICE.equals(name))
                    return getApplicationContext().getSystemService(name);
                return super.getSystemService(name);
            }
        };
        super.attachBaseContext(contextWrap);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The flag is added before super.onCreate, ahead of the base class building the screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getResourceId() {
        return R.layout.picture_activity_video_play;
    }

    @Override
    public void initPictureSelectorStyle() {
        if (PictureSelectionConfig.style != null) {
            // An icon id of 0 means no custom back icon, so the layout's own icon stays.
            if (PictureSelectionConfig.style.pictureLeftBackIcon != 0) {
                backButton.setImageResource(PictureSelectionConfig.style.pictureLeftBackIcon);
            }
        }
    }

    @Override
    public void initWidgets() {
        super.initWidgets();
        // onStart reads this MediaInfo, so the extra under "videoPath" must be present.
        mediaInfo = getIntent().getParcelableExtra("videoPath");
        backButton = findViewById(R.id.pictureLeftBack);
        videoView = findViewById(R.id.video_view);
        confirmButton = findViewById(R.id.tv_confirm);
        videoView.setBackgroundColor(Color.BLACK);
        playIcon = findViewById(R.id.iv_play);
        mediaController = new MediaController(this);
        videoView.setOnCompletionListener(this);
        videoView.setOnPreparedListener(this);
        videoView.setMediaController(mediaController);
        backButton.setOnClickListener(this);
        playIcon.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        confirmButton.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // The configured exit animation is used only when its id is non-zero; the inner null check
        // and fallback then always pick that id. Otherwise the base class's exit() closes the
        // screen.
        if (PictureSelectionConfig.windowAnimationStyle != null && PictureSelectionConfig.windowAnimationStyle.activityPreviewExitAnimation != 0) {
            finish();
            int animationId = 0;
            if (PictureSelectionConfig.windowAnimationStyle != null) {
                animationId = PictureSelectionConfig.windowAnimationStyle.activityPreviewExitAnimation;
            }
            overridePendingTransition(0, animationId != 0 ? animationId : R.anim.picture_anim_exit);
        } else {
            exit();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.pictureLeftBack) {
            onBackPressed();
        } else if (id == R.id.iv_play) {
            videoView.start();
            playIcon.setVisibility(View.INVISIBLE);
        } else if (id == R.id.tv_confirm) {
            // 返回所选媒体
            ArrayList<LocalMedia> selectData = new ArrayList<>();
            // The LocalMedia under "mediaKey" is returned as a one-item list under "selectList"
            // with RESULT_OK before the screen closes.
            LocalMedia media = getIntent().getParcelableExtra("mediaKey");
            selectData.add(media);
            Intent intent = new Intent().putParcelableArrayListExtra("selectList", selectData);
            setResult(RESULT_OK, intent);

            onBackPressed();
        }
    }

    @Override
    public void onPause() {
        // stopPlayback drops the player, so the position is saved first. The video is opened
        // again when the activity returns.
        savedPosition = videoView.getCurrentPosition();
        videoView.stopPlayback();
        super.onPause();
    }

    @Override
    public void onResume() {
        // Runs after onStart has set the source again; the saved position is applied once and then
        // cleared, so a first start, still at -1, plays from the beginning.
        if (savedPosition >= 0) {
            videoView.resume();
            videoView.seekTo(savedPosition);
            videoView.start();
            savedPosition = -1;
        }
        super.onResume();
    }

    @Override
    public void onStart() {
        // Play Video
        if (!TextUtils.isEmpty(mediaInfo.getUrl())) {
            // A non-empty URL is used as the path; otherwise the stored Uri is played.
            videoView.setVideoPath(mediaInfo.getUrl());
        } else {
            videoView.setVideoURI(mediaInfo.getUri());
        }
        videoView.start();
        super.onStart();
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        // Returning false leaves the error unhandled here, so VideoView's own error handling runs.
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        mediaPlayer.setOnInfoListener((mp, what, extra) -> {
            // Once the first frame renders, the black background from initWidgets is cleared so
            // the video shows; returning true marks this info as handled.
            if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                videoView.setBackgroundColor(Color.TRANSPARENT);
                return true;
            }
            return false;
        });
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // The null check covers a completion arriving after onDestroy has cleared the field.
        if (playIcon != null) {
            playIcon.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        mediaController = null;
        videoView = null;
        playIcon = null;
        super.onDestroy();
    }
}
