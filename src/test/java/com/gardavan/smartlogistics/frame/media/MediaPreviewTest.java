/*
 * Opens a record's photo, video and audio attachments in turn from the same detail screen. It
 * checks that each viewer received the server's file and that the video and audio players are
 * playing. DormFlow drives the apartment screens, and Host.follow picks up each viewer that a tap
 * started.
 */
package com.gardavan.smartlogistics.frame.media;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.VideoView;

import com.gardavan.smartlogistics.activity.apartment.DormFlow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubs.start.Host;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MediaPreviewTest {

    /** A record's photo shows full-screen as the stand-in serves it; its video and audio open their players, which play. */
    @Test
    public void recordMediaOpenTheirViewers() {
        Activity main = DormFlow.logIn("2021001");
        Activity records = DormFlow.menu(main, "回宿申请");
        DormFlow.tab(records, "回宿申请记录");
        Activity detail = DormFlow.open(records, "校外住宿返校");
        DormFlow.tap(detail, "back_BK0.png");
        Activity photo = Host.follow(detail);
        DormFlow.shows(photo, "1/1");
        ImageView image = (ImageView) DormFlow.view(photo, "iv_pager");
        // The stand-in's picture (320 x 160), not the square placeholder.
        assertTrue(Host.waitFor(() -> {
            Drawable shown = image.getDrawable();
            return shown instanceof BitmapDrawable && shown.getIntrinsicWidth() == 2 * shown.getIntrinsicHeight();
        }, 30));

        DormFlow.tap(detail, "back_BK0.mp4");
        VideoView video = (VideoView) DormFlow.view(Host.follow(detail), "video_view");
        // The shadow reports the path the VideoView was given; any address ending in the uploaded
        // file's path is accepted.
        assertTrue(shadowOf(video).getVideoPath().endsWith("upload/back_BK0.mp4") && video.isPlaying());

        DormFlow.tap(detail, "back_BK0.mp3");
        AudioPlayActivity audio = (AudioPlayActivity) Host.follow(detail);
        // mediaPlayer may still be null when the screen opens, so the null check comes before
        // isPlaying inside the wait.
        assertTrue(Host.waitFor(() -> audio.mediaPlayer != null && audio.mediaPlayer.isPlaying(), 30));
        // The pause label is expected to show once playback is running.
        DormFlow.shows(audio, audio.getString(com.gardavan.smartlogistics.R.string.picture_pause_audio));
    }
}
