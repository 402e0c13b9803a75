/*
 * Runs a camera QR scanner on a ZXingView, and also decodes one picture picked from the album,
 * then hands any non-empty text to ScanCodeResultActivity and closes. The camera and spotting
 * start in onStart and stop in onStop, where the flashlight is also switched off, and onDestroy
 * releases the view. Brightness callbacks from the scanner decide whether the flashlight control
 * is shown, and a tap on it toggles the light. Both live scans and album pictures end in
 * handleScanResult, which either restarts spotting or moves on to the result screen.
 */
package com.gardavan.smartlogistics.frame.scanCode;

import android.content.Intent;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.core.ScanBoxView;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.gardavan.smartlogistics.MyApplication;
import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.frame.base.BaseActivity;
import com.luck.picture.lib.PictureSelectionModel;
import com.luck.picture.lib.entity.LocalMedia;

import app.media.MediaUtils;
import app.util.ToastUtil;
import com.luck.picture.lib.listener.OnResultCallbackListener;

import java.util.List;

/**
 * Acts as the scanner's delegate for decode, camera-error and brightness callbacks, and as the
 * listener for the album picker's result.
 */
public class ScanCodeActivity extends BaseActivity implements QRCodeView.Delegate, OnResultCallbackListener<LocalMedia> {

    public ZXingView scanView;
    public ImageView backView;
    public LinearLayout flashlightLayout;
    public ImageView flashlightIcon;
    public TextView flashlightText;
    public ImageView albumView;

    @Override
    public void initView() {
        setContentView(R.layout.activity_scan_code);
        scanView = findViewById(R.id.zxv_scan);
        scanView.setDelegate(this);
        backView = findViewById(R.id.iv_back);
        flashlightLayout = findViewById(R.id.ll_flashlight);
        flashlightIcon = findViewById(R.id.iv_flashlight);
        flashlightText = findViewById(R.id.tv_flashlight);
        albumView = findViewById(R.id.iv_album);
        // The scan box is made square, with each side equal to the screen width in pixels, so a
        // 1080 px wide screen gives a 1080 x 1080 box.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        ScanBoxView scanBoxView = scanView.getScanBoxView();
        scanBoxView.setRectWidth(metrics.widthPixels);
        scanBoxView.setRectHeight(metrics.widthPixels);
    }

    @Override
    public void initData() {
        // These listeners use the views that initView assigned, so they must be set after
        // initView.
        backView.setOnClickListener(this::onBackClick);
        flashlightLayout.setOnClickListener(this::onFlashlightClick);
        albumView.setOnClickListener(this::onAlbumClick);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The flashlight control starts hidden each time, and only a brightness callback shows it
        // again.
        flashlightLayout.setVisibility(View.GONE);
        scanView.startCamera();
        scanView.startSpotAndShowRect();
    }

    @Override
    public void onStop() {
        super.onStop();
        // The flashlight is switched off before the camera stops, so the light does not stay on
        // after the screen leaves the foreground.
        scanView.closeFlashlight();
        scanView.stopCamera();
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        // Only a toast is shown, and nothing here tries to open the camera again.
        ToastUtil.showToastMessage("打开相机出错");
    }

    @Override
    public void onCameraAmbientBrightnessChanged(boolean isDark) {
        // In the dark the control is always shown. In bright light it stays visible only while
        // scanView.isFlashlightClosed() is false. The icon and label always change together, using the same pairs
        // as onFlashlightClick.
        if (isDark) {
            flashlightLayout.setVisibility(View.VISIBLE);
            if (scanView.isFlashlightClosed()) {
                flashlightIcon.setImageResource(R.drawable.vector_flashlight_close);
                flashlightText.setText("轻点打开");
            } else {
                flashlightIcon.setImageResource(R.drawable.vector_flashlight_open);
                flashlightText.setText("轻点关闭");
            }
        } else {
            if (scanView.isFlashlightClosed()) {
                flashlightLayout.setVisibility(View.GONE);
                flashlightIcon.setImageResource(R.drawable.vector_flashlight_close);
                flashlightText.setText("轻点打开");
            } else {
                flashlightLayout.setVisibility(View.VISIBLE);
                flashlightIcon.setImageResource(R.drawable.vector_flashlight_open);
                flashlightText.setText("轻点关闭");
            }
        }
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        handleScanResult(result);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hiding the control on pause means it stays hidden until the next brightness callback
        // arrives.
        flashlightLayout.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        scanView.onDestroy();
    }

    /**
     * Nothing needs to be done when the picker is cancelled.
     */
    @Override
    public void onCancel() {

    }

    @Override
    public void onResult(List<LocalMedia> result) {
        // A null or empty selection is ignored.
        if (result == null || result.isEmpty()) {
            return;
        }
        // Only the first selected item is decoded.
        LocalMedia localMedia = result.get(0);
        String imagePath = MediaUtils.resolveMediaPath(localMedia);
        // The decoded text comes back through the delegate's success callback, so album pictures
        // reach handleScanResult along the same path as camera scans.
        scanView.decodeQRCode(imagePath);
    }

    private void onBackClick(View view) {
        finish();
    }

    private void onFlashlightClick(View view) {
        // The icon and label describe the action the next tap will take, so opening the light
        // shows the close text and closing it shows the open text.
        if (scanView.isFlashlightClosed()) {
            flashlightIcon.setImageResource(R.drawable.vector_flashlight_open);
            scanView.openFlashlight();
            flashlightText.setText("轻点关闭");
        } else {
            flashlightIcon.setImageResource(R.drawable.vector_flashlight_close);
            scanView.closeFlashlight();
            flashlightText.setText("轻点打开");
        }
    }

    private void onAlbumClick(View view) {
        // If the selector cannot be created, the tap does nothing.
        PictureSelectionModel model = MediaUtils.createPictureSelector(self, null, 1);
        if (model != null) {
            model.isCompress(false);
            model.selectionMode(1);
            model.isSingleDirectReturn(true);
            // The selection is returned to onResult, or to onCancel, because this activity is
            // passed as the listener.
            model.forResult(this);
        }
    }

    public final void handleScanResult(String result) {
        // On an empty result the screen stays open after the toast and scanView.startSpot() is called.
        if (TextUtils.isEmpty(result)) {
            ToastUtil.showToastMessage("解析失败");
            scanView.startSpot();
        } else {
            // Vibrates for 200 ms as feedback before the result screen opens.
            MediaUtils.vibrate2(MyApplication.getInstance(), 200L);
            Intent intent = new Intent(self, ScanCodeResultActivity.class);
            intent.putExtra("result", result);
            startActivity(intent);
            // Disables the transition animation, and finishing afterwards means Back from the
            // result screen does not return to the scanner.
            overridePendingTransition(0, 0);
            finish();
        }
    }
}
