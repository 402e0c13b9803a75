/*
 * Runs a door-lock screen. It first loads the room record over HTTP. A tap on the lock area then
 * opens a confirm dialog, and confirming either sends a remote open request (lockMode 0) or runs a
 * Bluetooth LE flow: scan for the lock, connect GATT, enable notifications on the read
 * characteristic, then write the room's command every 800 ms until a reply arrives. The paths
 * share lockState (1 opening, 2 opened, 3 failed), which callbacks set and a 10 ms progress task
 * reads to redraw the ring. A 20-second countdown tears the attempt down if neither path finishes
 * first. onDestroy cancels the timers and request, stops the scan and drops the receiver, bond and
 * GATT connection.
 */
package com.gardavan.smartlogistics.activity.apartment.doorLock;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.os.Build;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.entity.RoomInfo;
import com.gardavan.smartlogistics.frame.base.BaseActivity;
import com.gardavan.smartlogistics.frame.entity.ResultInfo;
import com.jackandphantom.circularprogressbar.CircleProgressbar;

import app.image.HttpClient;
import app.image.NetworkUtils;
import app.core.init.UserInfoStore;
import app.util.BluetoothDeviceUtil;
import app.util.LoadingDialogHelper;
import app.util.StatusBarHelper;
import app.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 远程开锁页面
 */
@ContentView(R.layout.activity_remote_open_lock_detail)
@SuppressLint("NonConstantResourceId")
public class RemoteOpenLockDetailActivity extends BaseActivity {
    @ViewInject(R.id.tv_room_name)
    public TextView roomNameView;
    @ViewInject(R.id.tv_room_state)
    public TextView roomStateView;
    @ViewInject(R.id.cpb_lock_progress)
    public CircleProgressbar progressBar;
    @ViewInject(R.id.ll_lock_state)
    public LinearLayout lockStateLayout;
    @ViewInject(R.id.iv_lock_top)
    public ImageView lockTopImage;
    @ViewInject(R.id.iv_lock_bottom)
    public ImageView lockBottomImage;
    @ViewInject(R.id.tv_lock_state)
    public TextView lockStateText;
    @ViewInject(R.id.tv_area_name)
    public TextView areaNameView;
    @ViewInject(R.id.tv_build_name)
    public TextView buildNameView;
    @ViewInject(R.id.tv_floor_name)
    public TextView floorNameView;

    public RoomInfo roomInfo; // 房间信息
    public BluetoothAdapter bluetoothAdapter; // 蓝牙适配器
    /**
     * Starts at 0. The progress task treats any value other than 1 or 2 like the locked state, so
     * 0 and 3 both let the user start a new attempt.
     */
    public int lockState = 0; // 蓝牙开门中:1，已开门:2，未开门:3
    /**
     * Ends the loop in writeCommandRepeatedly. A reply, the timeout or onDestroy sets it to true,
     * and writeOpenCommand resets it to false before each writer thread starts.
     */
    public boolean responseReceived = false; // 是否接收到了响应的数据
    /**
     * Percentage in the range 0 to 100. ProgressTask advances it, and startProgressTimer resets it
     * to 0.
     */
    public double progress; // 进度百分比
    public String title; // 标题
    public String roomId; // 当前的房间ID
    /**
     * Read from the intent with a default of 0. Any nonzero value takes the Bluetooth path in
     * onOpenLockConfirmClick.
     */
    public int lockMode; //锁模式 0远程求开门 1本地蓝牙开门

    public BluetoothDevice bluetoothDevice; // 连接的蓝牙设备
    public BluetoothGatt bluetoothGatt; // 连接蓝牙设备的GATT
    public BluetoothStateReceiver bluetoothReceiver; // 蓝牙状态改变广播接收器
    public OpenTimeoutTimer openTimeoutTimer; // 开锁超时的计时器
    public DeviceScanCallback scanCallback; // 搜索蓝牙设备的回调函数
    public Timer progressTimer; // 开门进度定时器
    public AlertDialog loadingDialog; // 加载中对话框
    /**
     * Only set on the remote path, so the timeout and onDestroy can cancel a request still in
     * flight.
     */
    public Callback.Cancelable openRequest; // 远程开门的请求对象

    @Override
    public void onPreInit() {
        StatusBarHelper.setStatusBarDarkMode(self, false);

        // 创建加载中对话框
        loadingDialog = LoadingDialogHelper.createLoadingDialog(self);

        // 获取传递过来的参数
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        roomId = intent.getStringExtra("roomId");
        // title may be null; RoomInfoCallback then uses the room name as the title.
        lockMode = intent.getIntExtra("lockMode", 0);
    }

    @Override
    public void onPostInit() {
        // 加载状态：加载中:1，加载成功:2，加载失败:3
        if (loadState == 0 || loadState == 3) {
            // 初次获取数据或重新获取数据的情况
            loadState = 1;

            // The dialog is shown before the request starts and is dismissed by RoomInfoCallback
            // on both success and error, so each fetch must go through that callback.
            loadingDialog.show();
            requestRoomInfo();  // 获取房间信息
        }
    }

    @Override
    public void initView() {
        setTitleText(title);
        setBackVisible(true);
        setTitleBarColor(ContextCompat.getColor(self, R.color.color_00_00));
    }

    @Override
    public void initData() {
        // 锁区域点击事件
        lockStateLayout.setOnClickListener(this::onLockClick);
    }

    /**
     * 判断设备是否支持蓝牙功能
     *
     * @return 是否支持蓝牙功能
     */
    public final boolean isBluetoothSupported() {
        // The adapter is fetched lazily and cached. stopBleScan sets it back to null, so the next
        // call fetches it again.
        if (bluetoothAdapter == null) {
            BluetoothManager manager = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
            bluetoothAdapter = manager.getAdapter();
        }

        // Both checks must pass: an adapter exists and the package manager reports the BLE
        // feature.
        return (bluetoothAdapter != null) && getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    /**
     * 获取房间信息
     */
    public final void requestRoomInfo() {
        String url = NetworkUtils.buildFullUrl(String.format("lock/api/%s", "searchRoomInfo"));
        Map<String, String> params = new HashMap<>();
        // The localUserId parameter carries the value returned by UserInfoStore.getToken().
        String localUserId = UserInfoStore.getToken();

        // 设置参数
        params.put("sysFlag", "1");
        params.put("localUserId", localUserId);
        // roomId comes straight from the intent extra and is sent even when it is null.
        params.put("roomId", roomId);

        // 获取数据
        HttpClient.getInstance().httpGet(url, params, new RoomInfoCallback());
    }

    /**
     * 远程求开门
     */
    public final void requestRemoteOpen() {
        // 创建请求对象
        String url = NetworkUtils.buildUserUrl(String.format("lock/api/%s", "remoteOpenlock"));
        // Requires roomInfo to be non-null. onLockClick guarantees this by returning early while
        // roomInfo is null. The returned Cancelable is kept in openRequest for later cancellation.
        Map<String, String> params = new HashMap<>();

        // 设置请求的参数
        params.put("lockId", roomInfo.getLockId());

        // 发送网络请求
        openRequest = HttpClient.getInstance().httpGet(url, params, new OpenLockCallback());
    }

    /**
     * 连接GATT服务
     *
     * @param device 蓝牙设备
     */
    public void connectGatt(BluetoothDevice device) {
        // autoConnect is false, so a direct connection is attempted. The GATT callbacks run off
        // the UI thread, which is why their toasts go through runOnUiThread.
        bluetoothGatt = device.connectGatt(self, false, new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
                // Only the connected state acts. A disconnect is ignored here, so a dropped link
                // ends only through the 20-second timeout.
                if (newState == BluetoothGatt.STATE_CONNECTED) {
                    // 发现服务
                    bluetoothGatt.discoverServices();
                }
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                // Notifications are enabled before the command is written, so the lock's reply to
                // the write can arrive through onCharacteristicChanged.
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    // 监听改变
                    enableCharacteristicNotify();
                    // 发送开门指令
                    writeOpenCommand();
                }
            }

            // Any change on the read characteristic counts as success; the payload is never
            // inspected. UUID.toString gives lowercase hex, so the stored UUID string must match
            // that form exactly.
            @Override
            public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
                // 获取特征ID
                UUID uuid = characteristic.getUuid();

                // 根据ID判断蓝牙服务响应的数据
                if (TextUtils.equals(roomInfo.getReadCharacteristicUuid(), uuid.toString())) {
                    // 取消开门超时计时器
                    openTimeoutTimer.cancel();
                    // 设置锁状态为 【已开门】
                    lockState = 2;
                    // 在UI线程中显示Toast消息
                    runOnUiThread(() -> NetworkUtils.showNetworkMessage("开锁成功"));
                    // 取消注册蓝牙状态改变广播接收器
                    unregisterBluetoothReceiver();
                    // 取消蓝牙配对或断开已有配对
                    unbondDevice();
                    // 断开蓝牙连接
                    disconnectGatt();
                    // 设置为收到了响应的数据
                    setResponseReceived();
                    // 开锁成功，存储开锁记录
                    saveOpenRecord();
                }
            }
        });
    }

    /**
     * 监听蓝牙的读特征的状态改变
     */
    public final void enableCharacteristicNotify() {
        // 获取读特征所属的服务
        String readServiceUuid = roomInfo.getReadServiceUuid();
        // 根据UUID获取服务对象
        BluetoothGattService gattService = bluetoothGatt.getService(UUID.fromString(readServiceUuid));

        // 判断服务对象是否获取成功
        if (gattService != null) {
            // If the read characteristic is missing, this returns silently. writeOpenCommand still
            // runs, no reply ever comes, and the timeout ends the attempt after 20 s.
            String readCharacteristicUuid = roomInfo.getReadCharacteristicUuid();
            BluetoothGattCharacteristic characteristic = gattService.getCharacteristic(UUID.fromString(readCharacteristicUuid));
            if (characteristic == null) {
                return;
            }
            // 开启监听
            bluetoothGatt.setCharacteristicNotification(characteristic, true);
            // 获取特征Notify通知中的描述对象
            BluetoothGattDescriptor descriptor = characteristic.getDescriptor(UUID.fromString(roomInfo.getReadDescriptorUuid()));
            // setCharacteristicNotification only enables delivery on the phone. Writing
            // ENABLE_NOTIFICATION_VALUE to the descriptor named by the room record is what asks
            // the lock to push changes.
            if (descriptor != null) {
                // 写入启用通知值
                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                bluetoothGatt.writeDescriptor(descriptor);
            }
        }
    }

    /**
     * 开始搜索蓝牙设备
     */
    public final void startLeScan() {
        // The callback object is reused across calls. stopBleScan sets it to null, so the next
        // attempt creates a new one.
        if (scanCallback == null) {
            scanCallback = new DeviceScanCallback();
        }
        // 注册蓝牙状态改变广播接收器
        if (bluetoothReceiver == null) {
            // Registered only when no receiver is held. Success, failure, timeout and onDestroy
            // all call unregisterBluetoothReceiver, which clears the field so the next attempt
            // registers again.
            bluetoothReceiver = new BluetoothStateReceiver();
            registerReceiver(bluetoothReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        }

        // 开始搜索设备
        if (!bluetoothAdapter.startLeScan(scanCallback)) {
            // 取消开门超时计时器
            openTimeoutTimer.cancel();
            // 设置开门失败状态
            lockState = 3;
            // 显示提示信息
            NetworkUtils.showNetworkMessage("扫描门锁失败，请重试");
        }
    }

    /**
     * 写入开门指令
     */
    public final void writeOpenCommand() {
        // 获取写特征所属的服务
        String writeServiceUuid = roomInfo.getWriteServiceUuid();
        // 根据UUID获取服务对象
        BluetoothGattService gattService = bluetoothGatt.getService(UUID.fromString(writeServiceUuid));

        // 判断服务对象是否获取成功
        if (gattService != null) {
            // 获取写的特征
            String writeCharacteristicUuid = roomInfo.getWriteCharacteristicUuid();
            // A missing characteristic gets the same teardown as a missing service: state 3, a
            // toast, and the receiver, bond and connection released.
            BluetoothGattCharacteristic characteristic = gattService.getCharacteristic(UUID.fromString(writeCharacteristicUuid));

            // 开启子线程
            if (characteristic != null) {
                // Must be reset before the thread starts. The loop is a do-while, so a stale true
                // left by an earlier attempt would make it stop after a single write.
                responseReceived = false;
                // 重复写入数据
                new Thread(() -> writeCommandRepeatedly(characteristic)).start();
            } else {
                // 取消开门超时计时器
                openTimeoutTimer.cancel();
                // 设置开门失败状态
                lockState = 3;
                // 在UI线程中显示Toast消息
                runOnUiThread(() -> NetworkUtils.showNetworkMessage("开锁失败，请重试"));
                // 取消注册蓝牙状态改变广播接收器
                unregisterBluetoothReceiver();
                // 取消蓝牙配对或断开已有配对
                unbondDevice();
                // 断开蓝牙连接
                disconnectGatt();
            }
        } else {
            // 取消开门超时计时器
            openTimeoutTimer.cancel();
            // 设置开门失败状态
            lockState = 3;
            // 在UI线程中显示Toast消息
            runOnUiThread(() -> NetworkUtils.showNetworkMessage("开锁失败，请重试"));
            // 取消注册蓝牙状态改变广播接收器
            unregisterBluetoothReceiver();
            // 取消蓝牙配对或断开已有配对
            unbondDevice();
            // 断开蓝牙连接
            disconnectGatt();
        }
    }

    /**
     * 重复写入数据
     *
     * @param characteristic 特征
     */
    private void writeCommandRepeatedly(BluetoothGattCharacteristic characteristic) {
        // 重复写入数据，直到收到响应
        do {
            // 设置写入类型为默认（需要响应）
            characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
            // 设置写入的数据
            characteristic.setValue(roomInfo.getCommand());
            // 发送写入请求
            if (bluetoothGatt != null) {
                // disconnectGatt sets bluetoothGatt to null on another thread, so this check skips
                // the write. The loop still sleeps and then checks the flag. Example: writes go
                // out at 0 and 800 ms, a reply arrives at 1000 ms, the loop wakes at 1600 ms, sees
                // the flag and exits after two writes.
                bluetoothGatt.writeCharacteristic(characteristic);
            }

            // 停顿 800 毫秒
            try {
                // An interrupt is only logged and the loop goes on, so responseReceived is the
                // only thing that ends it.
                Thread.sleep(800);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } while (!responseReceived);
    }

    /**
     * 判断是否开启了定位服务
     *
     * @return 是否开启了定位服务
     */
    public final boolean isGpsEnabled() {
        // Only the GPS provider is checked; network-based location being on does not count.
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * 开始蓝牙开锁
     */
    public final void startOpenLock() {
        // 判断是否支持蓝牙功能
        if (isBluetoothSupported()) {
            // This branch returns without changing lockState or starting timers, so after turning
            // location on the user must tap the lock again.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !isGpsEnabled()) { // Android 10及以上需要开启GPS定位
                // 显示授予开启GPS定位服务的对话框
                showLocationPermissionDialog();
            } else {
                // 判断蓝牙功能是否开启
                if (bluetoothAdapter.isEnabled()) {
                    // 设置锁状态为 【开门中】
                    lockState = 1;
                    // 启动开门超时计时器
                    startOpenTimeoutTimer();
                    // 开始定时显示进度
                    startProgressTimer();
                    // 开始蓝牙扫描
                    startLeScan();
                } else {
                    // 请求开启蓝牙功能
                    Intent intent = new Intent("android.bluetooth.adapter.action.REQUEST_ENABLE");
                    // The action string is the value of BluetoothAdapter.ACTION_REQUEST_ENABLE.
                    // Code 1001 is matched in onActivityResult, which starts the attempt only on
                    // RESULT_OK.
                    startActivityForResult(intent, 1001);
                }
            }
        } else {
            // 显示不支持蓝牙功能提示
            showForceExitDialog();
        }
    }

    /**
     * 开启开门超时计时器
     */
    public final void startOpenTimeoutTimer() {
        // Cancels any earlier countdown first, so only one timeout can fire per attempt.
        if (openTimeoutTimer != null) {
            openTimeoutTimer.cancel();
        }

        // Total limit of 20000 ms. The 1000 ms ticks do nothing because onTick is empty.
        openTimeoutTimer = new OpenTimeoutTimer(20000, 1000);
        openTimeoutTimer.start();
    }

    /**
     * 启动进度定时器
     */
    public final void startProgressTimer() {
        if (progressTimer != null) {
            progressTimer.cancel();
        }

        progress = 0;
        // A daemon timer thread, so it does not keep the process alive.
        progressTimer = new Timer(true);
        // The timer runs every 10 ms. Using the band averages in updateProgress, reaching 98 takes
        // about 1156 ticks, roughly 11.6 s at the nominal rate, which is well inside the 20 s
        // timeout.
        progressTimer.schedule(new ProgressTask(), 0, 10);
    }

    /**
     * 显示授予定位权限的对话框
     */
    public final void showLocationPermissionDialog() {
        View contentView = getLayoutInflater().inflate(R.layout.alert_permission_reason, null);

        TextView permissionNameView = contentView.findViewById(R.id.tv_permission_name);
        TextView permissionReasonView = contentView.findViewById(R.id.tv_permission_reason);
        TextView affirmView = contentView.findViewById(R.id.tv_affirm);
        TextView cancelView = contentView.findViewById(R.id.tv_cancel);

        AlertDialog alertDialog = new AlertDialog.Builder(self).setView(contentView).create();
        Window window = alertDialog.getWindow();

        // 设置窗口背景
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(self, R.color.color_00_00)));
        }
        // The shared permission layout is reused, and its name, reason and confirm texts are
        // overwritten for the location case.
        permissionNameView.setText("未开启位置服务");
        permissionReasonView.setText("蓝牙开锁需要开启位置服务，是否去开启？");
        affirmView.setText("去开启");

        // 显示对话框
        alertDialog.show();

        // 设置点击事件
        cancelView.setOnClickListener(v -> {
            if (alertDialog.isShowing()) {
                alertDialog.dismiss();
            }
        });
        affirmView.setOnClickListener(v -> onOpenLocationSettingsClick(alertDialog, v));
    }

    /**
     * 显示开锁的对话框
     */
    public final void showOpenLockDialog() {
        View contentView = getLayoutInflater().inflate(R.layout.alert_open_lock, null);

        TextView roomInfoView = contentView.findViewById(R.id.tv_room_info);
        TextView affirmView = contentView.findViewById(R.id.tv_affirm);
        TextView cancelView = contentView.findViewById(R.id.tv_cancel);

        AlertDialog alertDialog = new AlertDialog.Builder(self).setView(contentView).create();
        Window window = alertDialog.getWindow();

        // 设置窗口背景
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(self, R.color.color_00_00)));
        }

        // 显示对话框
        alertDialog.show();

        // Builds the prompt from room fields. Example: area A, building B, floor 3, room 101 gives
        // "A-B-3层-101房间门锁？".
        roomInfoView.setText(roomInfo.getAreaName() + "-" + roomInfo.getBuildName() + "-" + roomInfo.getFloorNum() + "层-" + roomInfo.getRoomName() + "房间门锁？");
        // 设置点击事件
        affirmView.setOnClickListener(v -> onOpenLockConfirmClick(alertDialog, v));
        cancelView.setOnClickListener(v -> {
            if (alertDialog.isShowing()) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * 显示强制退出的提示
     */
    public final void showForceExitDialog() {
        View contentView = getLayoutInflater().inflate(R.layout.alert_force_exit, null);

        TextView affirmView = contentView.findViewById(R.id.tv_affirm);
        AlertDialog alertDialog = new AlertDialog.Builder(self).setView(contentView).create();

        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(self, R.color.color_00_00)));
        // With cancel-on-outside and cancelable both false, the only way out is the confirm
        // button, which finishes the activity.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(false);
        alertDialog.show();

        // 设置点击事件
        affirmView.setOnClickListener(v -> onForceExitConfirm(alertDialog, v));
    }

    /**
     * 播放开门动画
     */
    public final void playOpenAnimation() {
        // The listener is attached right after startAnimation. The animation only begins on the
        // next drawn frame, so onAnimationEnd is still delivered.
        Animation openAnim = AnimationUtils.loadAnimation(self, R.anim.anim_open_lock);

        // 开始播放动画
        lockTopImage.startAnimation(openAnim);
        openAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // 设置对应的图片
                lockTopImage.setImageResource(R.mipmap.lock_open_top);
                lockBottomImage.setImageResource(R.mipmap.lock_open_bottom);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * 存储开门记录
     */
    public final void saveOpenRecord() {
        // 创建请求对象
        String url = NetworkUtils.buildFullUrl(String.format("lock/api/%s", "saveQrCodeOpenRecord"));
        Map<String, String> params = new HashMap<>();

        // 设置请求的参数
        params.put("localUserId", UserInfoStore.getToken());
        // Sent with a null callback, so the response and any failure are ignored. Only the
        // Bluetooth success path calls this.
        params.put("lockSn", roomInfo.getLockSn());

        // 发送网络请求
        HttpClient.getInstance().httpGet(url, params, null);
    }

    /**
     * 取消注册蓝牙状态改变广播接收器
     */
    public final void unregisterBluetoothReceiver() {
        // The null check and clearing the field let the success, failure, timeout and onDestroy
        // paths all call this without unregistering twice.
        if (bluetoothReceiver != null) {
            unregisterReceiver(bluetoothReceiver);
            bluetoothReceiver = null;
        }
    }

    /**
     * 断开蓝牙连接
     */
    public final void disconnectGatt() {
        if (bluetoothGatt != null) {
            // disconnect is followed by close to release the GATT client. Clearing the field makes
            // the writer thread skip its writes.
            bluetoothGatt.disconnect();
            bluetoothGatt.close();
            bluetoothGatt = null;
        }
    }

    /**
     * 取消蓝牙配对或断开已有配对
     */
    public final void unbondDevice() {
        // A bonding device gets cancelBond, a bonded one gets removeBond, and an unbonded one is
        // left alone. In every case the reference is cleared.
        if (bluetoothDevice != null) {
            // 获取当前设备配对状态
            int bondState = bluetoothDevice.getBondState();
            // 判断当前设备配对状态
            if (bondState == BluetoothDevice.BOND_BONDING) {
                // 取消配对
                BluetoothDeviceUtil.cancelBond(bluetoothDevice);
            } else if (bondState == BluetoothDevice.BOND_BONDED) {
                // 断开配对
                BluetoothDeviceUtil.removeBond(bluetoothDevice);
            }
            bluetoothDevice = null;
        }
    }

    /**
     * 停止掉蓝牙搜索设备
     */
    public final void stopBleScan() {
        if (bluetoothAdapter != null) {
            if (scanCallback != null) {
                bluetoothAdapter.stopLeScan(scanCallback);
                scanCallback = null;
            }

            // The adapter reference is dropped too, so isBluetoothSupported fetches it again on
            // the next attempt.
            bluetoothAdapter = null;
        }
    }

    /**
     * 设置为接收到了响应的数据
     */
    public final void setResponseReceived() {
        responseReceived = true;
    }

    /**
     * 取消开门超时计时器
     */
    public final void cancelOpenTimeoutTimer() {
        // Other paths call openTimeoutTimer.cancel() without clearing the field; this version also
        // sets it to null.
        if (openTimeoutTimer != null) {
            openTimeoutTimer.cancel();
            openTimeoutTimer = null;
        }
    }

    /**
     * 取消开门进度定时器
     */
    public final void cancelProgressTimer() {
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
    }

    /**
     * 取消开门的网络请求
     */
    public final void cancelOpenRequest() {
        if (openRequest != null) {
            openRequest.cancel();
            openRequest = null;
        }
    }

    /**
     * 点击锁定区域触发的监听事件
     *
     * @param v 锁定区域
     */
    private void onLockClick(View v) {
        if (loadState == 1) { // 正在加载数据的情况
            loadingDialog.show();
            return;
        }
        // roomInfo stays null after a failed or empty fetch, so a tap here retries the fetch
        // instead of opening the dialog.
        if (roomInfo == null) {
            loadState = 1;
            loadingDialog.show();

            // 重新获取数据
            requestRoomInfo();
            return;
        }
        // Blocks a second attempt while one is running or after success. States 0 and 3 fall
        // through, so a failed attempt can be retried.
        if (lockState == 1) { // 正在开门中的情况
            ToastUtil.showToastMessage("开锁中，请稍后！");
            return;
        }
        if (lockState == 2) { // 已开门的情况
            ToastUtil.showToastMessage("门锁已经打开过了！");
            return;
        }
        // 显示开门对话框
        showOpenLockDialog();
    }

    /**
     * 点击确认按钮触发的监听事件
     *
     * @param dialog 对话框
     * @param view   确认按钮
     */
    private void onOpenLockConfirmClick(AlertDialog dialog, View view) {
        // 关闭对话框
        if (dialog.isShowing()) {
            dialog.dismiss();
        }

        // The remote path sets state 1 and starts both timers before the request. The Bluetooth
        // path defers all of that to startOpenLock, which may stop early at a dialog.
        if (lockMode == 0) {
            // 设置锁状态为 【开门中】
            lockState = 1;
            // 启动开门超时计时器
            startOpenTimeoutTimer();
            // 开始定时显示进度
            startProgressTimer();

            //远程求开门
            requestRemoteOpen();
        } else {
            startOpenLock();
        }
    }

    /**
     * 点击打开定位设置触发的监听事件
     *
     * @param dialog 对话框
     * @param view   打开定位设置按钮
     */
    private void onOpenLocationSettingsClick(AlertDialog dialog, View view) {
        // 关闭对话框
        if (dialog.isShowing()) {
            dialog.dismiss();
        }

        // Opens the system location settings without waiting for a result; the user comes back and
        // taps the lock again.
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivity(intent);
    }

    /**
     * 点击确认按钮触发的监听事件
     *
     * @param dialog 对话框
     * @param view   确认按钮
     */
    private void onForceExitConfirm(AlertDialog dialog, View view) {
        // 关闭对话框
        if (dialog.isShowing()) {
            dialog.dismiss();
        }

        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1001) { // 请求开启蓝牙功能
            // Repeats the enabled-adapter steps of startOpenLock. The support and location checks
            // already passed before the enable request. A cancelled request leaves lockState
            // unchanged.
            if (resultCode == Activity.RESULT_OK) {
                // 设置锁状态为 【开门中】
                lockState = 1;
                // 启动开门超时计时器
                startOpenTimeoutTimer();
                // 开始定时显示进度
                startProgressTimer();
                // 开始蓝牙扫描
                startLeScan();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        cancelOpenTimeoutTimer(); // 取消开门超时计时器
        cancelProgressTimer(); // 取消开门进度定时器
        cancelOpenRequest(); // 取消开门的网络请求
        stopBleScan(); // 停止掉蓝牙搜索设备
        unregisterBluetoothReceiver(); // 取消注册蓝牙状态改变广播接收器
        unbondDevice(); // 取消蓝牙配对或断开已有配对
        disconnectGatt(); // 断开蓝牙连接
        // Runs last so the writer thread stops within one 800 ms sleep after the activity is gone.
        setResponseReceived(); // 设置为接收到了响应的数据
    }

    /**
     * 扫描蓝牙设备回调
     */
    public class DeviceScanCallback implements BluetoothAdapter.LeScanCallback {

        /**
         * A match on either the MAC address or the advertised name equal to lockSn is enough.
         */
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            String lockMac = device.getAddress();
            String lockSn = device.getName();

            // 判断是否得到要连接的设备
            if (TextUtils.equals(lockMac, roomInfo.getLockMac()) || TextUtils.equals(lockSn, roomInfo.getLockSn())) {
                // Kept so unbondDevice can clear pairing later. The scan is then stopped with the
                // same callback object held in scanCallback.
                bluetoothDevice = device;
                // 停止蓝牙搜索设备
                bluetoothAdapter.stopLeScan(scanCallback);
                // 开始连接蓝牙设备
                connectGatt(device);
            }
        }
    }

    /**
     * 进度定时任务
     */
    public class ProgressTask extends TimerTask {

        @Override
        public void run() {
            // TimerTask runs on the timer thread, so the view updates are posted to the UI thread.
            runOnUiThread(this::updateProgress);
        }

        /**
         * 更新进度
         */
        private void updateProgress() {
            // The increment depends on the band progress is in. Example: below 10 it averages
            // 0.125 per tick, so reaching 10 takes about 80 ticks.
            double i;

            // 根据不同的阶段修改增量
            if (progress < 10) {
                i = Math.random() * 0.25;
            } else if (progress < 20) {
                i = Math.random() * 0.5;
            } else if (progress < 30) {
                i = 0.25 + Math.random() * 0.25;
            } else if (progress < 40) {
                i = 0.5 + Math.random() * 0.25;
            } else if (progress < 50) {
                i = 0.25 + Math.random() * 0.5;
            } else if (progress < 60) {
                i = 0.25 + Math.random() * 0.25;
            } else if (progress < 70) {
                i = Math.random() * 0.5;
            } else if (progress < 80) {
                i = Math.random() * 0.25;
            } else if (progress < 90) {
                i = Math.random() * 0.15;
            } else if (progress < 95) {
                i = Math.random() * 0.025;
            } else if (progress < 97) {
                i = Math.random() * 0.025;
            } else if (progress < 98) {
                i = Math.random() * 0.015;
            } else {
                // From 98 up the increment is 0, so the ring stalls just under 100 until lockState
                // changes. Example: 97.99 plus at most 0.015 can reach about 98.005, and then it
                // stops.
                i = 0;
            }

            // 加上增量
            progress += i;

            // 判断当前的状态
            if (lockState == 1) { // 开门中的情况
                progressBar.setProgress((float) progress);
                // The int cast truncates, so 42.87 shows as 42%.
                lockStateText.setText("开锁中...(" + (int) progress + "%)");
            } else if (lockState == 2) { // 开门成功的情况
                progress = 100;
                // Jumps to 100 with a 400 ms animation. Cancelling the timer below stops further
                // ticks; the field is not cleared, and startProgressTimer cancels it again.
                progressBar.setProgressWithAnimation(100, 400);
                lockStateText.setText("已开");
                // 开始播放开门动画
                playOpenAnimation();
                // 取消定时器
                if (progressTimer != null) {
                    progressTimer.cancel();
                }
            } else { // 其他情况
                progress = 0;
                // Reached for states 0 and 3, for example after the timeout. The ring drops to 0
                // over 300 ms and the locked text is shown.
                progressBar.setProgressWithAnimation(0, 300);
                lockStateText.setText("已锁");
                // 取消定时器
                if (progressTimer != null) {
                    progressTimer.cancel();
                }
            }
        }
    }

    /**
     * 开门超时计时器
     */
    public class OpenTimeoutTimer extends CountDownTimer {

        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public OpenTimeoutTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long l) {

        }

        /**
         * Runs on the main thread, because the countdown is started from UI-thread handlers. The
         * in-flight request is cancelled, then the scan, receiver, bond and connection are
         * released, and setting the flag last stops the writer thread.
         */
        @Override
        public void onFinish() {
            // 设置锁状态为 【开门失败】
            lockState = 3;
            // 显示开锁失败提示信息
            NetworkUtils.showNetworkMessage("开锁失败，请重试");
            // 取消开门的网络请求
            cancelOpenRequest();
            // 停止掉蓝牙搜索设备
            stopBleScan();
            // 取消注册蓝牙状态改变广播接收器
            unregisterBluetoothReceiver();
            // 取消蓝牙配对或断开已有配对
            unbondDevice();
            // 断开蓝牙连接
            disconnectGatt();
            // 设置为接收到了响应的数据
            setResponseReceived();
        }
    }

    /**
     * 蓝牙状态改变接收器
     */
    public class BluetoothStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
        }
    }

    /**
     * 获取房间信息回调函数
     */
    public class RoomInfoCallback implements HttpClient.ResultCallback {

        /**
         * Setting loadState to 3 lets onPostInit or a lock tap fetch again.
         */
        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            // 隐藏加载中对话框
            loadingDialog.dismiss();
            // 标记加载失败
            loadState = 3;
            // 显示加载失败提示信息
            NetworkUtils.showNetworkMessage("获取数据失败");
        }

        @Override
        public void onSuccess(String result) {
            // 隐藏加载中对话框
            loadingDialog.dismiss();
            // 解析获取的数据
            roomInfo = JSON.parseObject(result, RoomInfo.class);
            // 判断获取数据是否成功
            if (roomInfo != null) {
                loadState = 2;

                areaNameView.setText(roomInfo.getAreaName());
                buildNameView.setText(roomInfo.getBuildName());
                floorNameView.setText(roomInfo.getFloorNum() + "层");
                roomNameView.setText(roomInfo.getRoomName());

                // 判断是否传递了标题
                if (TextUtils.isEmpty(title)) {
                    // 设置房间名称
                    setTitleText(roomInfo.getRoomName());
                }
                // 设置在线状态
                if (TextUtils.equals(roomInfo.getLockState(), "1")) {
                    // Only the value "1" shows the offline text; any other value, including null,
                    // shows online.
                    roomStateView.setText("离线");
                } else {
                    roomStateView.setText("在线");
                }
            } else {
                loadState = 3;
                NetworkUtils.showNetworkMessage("获取数据失败");
            }
        }
    }

    /**
     * 开锁回调函数
     */
    public class OpenLockCallback implements HttpClient.ResultCallback {

        /**
         * Only cancels the countdown and sets state 3. The next progress tick resets the ring and
         * stops the progress timer.
         */
        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            // 取消开门超时计时器
            openTimeoutTimer.cancel();
            // 设置开门失败状态
            lockState = 3;
            // 显示开锁失败提示信息
            NetworkUtils.showNetworkMessage("开锁失败，请重试");
        }

        @Override
        public void onSuccess(String result) {
            // 取消开门超时计时器
            openTimeoutTimer.cancel();
            // 解析获取的数据
            ResultInfo resultInfo = JSON.parseObject(result, ResultInfo.class);
            // The default message is replaced only when data is non-empty. Example: data "X" gives
            // "开锁失败，X".
            String message = "开锁失败，请重试";

            // 判断获取数据是否成功
            if (resultInfo != null) {
                // On success the state becomes 2, and the next progress tick jumps the ring to 100
                // and plays the open animation. This path stores no open record.
                if (resultInfo.isSuccess()) {
                    // 修改锁状态为【已开门】
                    lockState = 2;
                    // 显示开锁成功提示信息
                    ToastUtil.showToastMessage("开锁成功");
                } else {
                    // 修改锁状态为【未开门】
                    lockState = 3;
                    // 获取不成功的提示信息
                    String msg = resultInfo.getData();
                    if (!TextUtils.isEmpty(msg)) message = "开锁失败，" + msg;
                    // 显示开锁失败的提示信息
                    NetworkUtils.showNetworkMessage(message);
                }
            } else {
                // A null parse result is treated as a failure with the generic message.
                lockState = 3;
                // 显示开锁失败的提示信息
                NetworkUtils.showNetworkMessage("开锁失败，请重试");
            }
        }
    }
}
