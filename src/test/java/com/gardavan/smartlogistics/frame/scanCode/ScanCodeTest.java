/*
 * Exercises the home tab's scanner without a camera. scan draws a real QR code with ZXing into a
 * PNG, hands the PNG to the album picker's result listener, and follows the screens until the
 * decoded code has opened its target. One test checks that building, room, bed and lock codes each
 * open the right detail. The other opens a lock over Bluetooth and then finds that open in the
 * lock records.
 */
package com.gardavan.smartlogistics.frame.scanCode;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;

import androidx.recyclerview.widget.RecyclerView;

import com.gardavan.smartlogistics.activity.apartment.DormFlow;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import stubs.start.Host;
import stubs.start.Start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ScanCodeTest {

    /** The home tab's scan decodes a building's, a room's, a bed's and a lock's QR code chosen from the album and opens its detail (the lock's: its door's open screen). */
    @Test
    public void albumCodesOpenTheirDetails() throws Exception {
        Activity main = DormFlow.logIn("teacher");
        String site = "http://demo.example:9025/byxwechat/api/";
        // Building, room and bed codes are addresses whose paraName carries the id. A lock code is
        // the byxLockSn: prefix followed by the lock's serial.
        DormFlow.shows(scan(main, site + "buildQrcode?paraName=B1"), "东一区");
        DormFlow.shows(scan(main, site + "roomQrcode?paraName=B1-R102"), "102");
        Activity bed = scan(main, site + "bedQrcode?paraName=B1-R101-2");
        DormFlow.shows(bed, "张伟");
        DormFlow.shows(bed, "计算机学院-计算机科学与技术-计科2101");
        DormFlow.shows(scan(main, "byxLockSn:JL20A1102"), "东一区");
    }

    /** A lock's code opens its door over Bluetooth (the stand-in lock): tap, 确定, 开锁成功, and 开锁记录 lists the open with its user and time. */
    @Test
    public void scannedLockOpensOverBluetoothAndIsRecorded() throws Exception {
        Activity main = DormFlow.logIn("2021001");
        Activity lock = scan(main, "byxLockSn:JL20A2101");
        DormFlow.shows(lock, "西一区");
        Host.tap(Host.view(lock, "ll_lock_state"));
        // tv_affirm confirms the prompt that the lock state tap opens. The toast is awaited
        // because the open completes after the tap returns.
        Host.tap(Host.view(lock, "tv_affirm"));
        assertTrue(Host.waitFor(() -> "开锁成功".equals(Host.toast()), 10));
        DormFlow.shows(lock, "已开");
        Host.screen(lock);

        Activity records = Start.openMenu(main, "智能门锁/开锁记录");
        DormFlow.shows(records, "西一区-2号楼-1层-101");
        List<String> first = Host.texts(((RecyclerView) Host.view(records, "rv_list")).getChildAt(0));
        // Row texts are read in layout order: index 0 is the place, index 2 the user and index 3
        // the time. Index 1 is not checked.
        assertEquals(Arrays.asList("西一区-2号楼-1层-101", "李明"), Arrays.asList(first.get(0), first.get(2)));
        // The time must begin with today's ISO date, the form LocalDate.toString gives, because
        // the open has just happened. The text itself is the failure message.
        assertTrue(first.get(3), first.get(3).startsWith(LocalDate.now().toString()));
        Host.screen(records);
    }

    /** Taps the scan icon, chooses a picture of the code in the album (a QR PNG made here) and follows the result to the screen it opens. */
    private static Activity scan(Activity main, String code) throws Exception {
        Host.tap(Host.view(main, "iv_right"));
        Activity scanner = Host.follow(main);
        // Tapped again while the picture selector ignores an opening within a moment of the last.
        DormFlow.startFrom(scanner, "iv_album");
        // encode is asked for a 240x240 matrix. Each set bit becomes a black pixel and every other
        // pixel white, so the PNG holds a decodable code.
        BitMatrix matrix = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, 240, 240);
        Bitmap bitmap = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 240; x++) {
            for (int y = 0; y < 240; y++) {
                bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        File file = File.createTempFile("code", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        LocalMedia media = new LocalMedia();
        media.setPath(file.getAbsolutePath());
        media.setMimeType("image/png");
        // Unlike addPhoto, no size is set. The selector's static result listener is called as
        // though the user had chosen this file.
        PictureSelectionConfig.listener.onResult(Collections.singletonList(media));
        // Two follows are needed: the first takes the screen the album result starts from the
        // scanner, and the second takes the screen that one opens for the decoded code.
        return Host.follow(Host.follow(scanner));
    }
}
