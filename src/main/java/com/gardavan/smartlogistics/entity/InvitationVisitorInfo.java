/*
 * Represents one visitor entry that can fetch its own profile. loadVisitorInfo cancels any request
 * still running, blanks the shown fields and the bound view holder, then asks for student
 * information keyed by visitor_num. The reply lands in UserInfoXCallBack, an inner class that
 * writes straight into this object's fields and repaints the holder only if the holder still shows
 * this object. loadState goes from 0 to 1 when loading starts, then to 2 on success or 3 on error
 * or an empty reply. visitor_num must be set before loading, because the request uses it and a
 * reload never clears it.
 */
package com.gardavan.smartlogistics.entity;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.fastjson.JSON;
import com.gardavan.smartlogistics.R;

import app.adapter.InvitationVisitorAdapter;
import app.image.HttpClient;
import app.image.NetworkUtils;

import java.util.HashMap;
import java.util.Map;

import org.xutils.common.Callback;

public class InvitationVisitorInfo {
    private String visitor_id;//访客id(用户名 )
    private String visitor_num;//"2017",学号
    private String visitor_name;//姓名
    private String academy_name;//"建筑工程学院" , 学院
    private String build_name;//宿舍信息
    private String visitor_mobile;//手机
    private String visitor_image;//"img/robot2.jpg" 头像路径
    /**
     * Optional: when set, it is dismissed on both success and error, but nothing here ever shows
     * it.
     */
    private AlertDialog loadingDialog;
    /**
     * The row view currently tied to this object. It may be null, or it may have been reused for
     * another visitor, which is why the callback compares identities before writing to it.
     */
    private InvitationVisitorAdapter.VisitorViewHolder myViewHolder;
    private UserInfo userInfo;
    //0未加载，1加载中，2完成，3失败
    private int loadState = 0;
    /**
     * Handle of the latest request, kept so that a new load can cancel the previous one before
     * starting its own.
     */
    private Callback.Cancelable cancelable;
    public String getAcademy_name() {
        return academy_name;
    }

    public String getBuild_name() {
        return build_name;
    }

    public int getLoadState() {
        return loadState;
    }

    public AlertDialog getLoadingDialog() {
        return loadingDialog;
    }

    public InvitationVisitorAdapter.VisitorViewHolder getMyViewHolder() {
        return myViewHolder;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public String getVisitor_id() {
        return visitor_id;
    }

    public String getVisitor_image() {
        return visitor_image;
    }

    public String getVisitor_mobile() {
        return visitor_mobile;
    }

    public String getVisitor_name() {
        return visitor_name;
    }

    public String getVisitor_num() {
        return visitor_num;
    }

    public class UserInfoXCallBack implements HttpClient.ResultCallback{

        /**
         * Private, so callbacks are created only from inside this class, and each one is bound to
         * its outer instance.
         */
        private UserInfoXCallBack() {}

        @Override
        public void onSuccess(String result) {
            if (loadingDialog != null){
                loadingDialog.dismiss();
            }
            // fastjson gives null for an empty reply, and that case takes the failure branch
            // below.
            userInfo = JSON.parseObject(result, UserInfo.class);
            if (userInfo != null){
                loadState = 2;
                // Every displayed field, including visitor_id, is replaced from the profile;
                // visitor_num, the request key, is left as it was.
                visitor_image = userInfo.getImgUrl();
                visitor_name = userInfo.getS_name();
                visitor_mobile = userInfo.getMobile();
                academy_name = userInfo.getClassinfo();
                build_name = userInfo.getBedinfo();
                visitor_id = userInfo.getStudentId();
                // The identity check skips the views when there is no holder or the holder now
                // shows another visitor; the row shows the stored fields when it is bound again.
                if (myViewHolder != null && myViewHolder.getVisitorInfo() == InvitationVisitorInfo.this){
                    HttpClient.getInstance().loadRoundedImage(visitor_image, R.mipmap.def_image, 5, myViewHolder.getVisitorImage());
                    myViewHolder.getVisitorName().setText(visitor_name);
                    myViewHolder.getVisitorMobile().setText(visitor_mobile);
                    myViewHolder.getAcademyName().setText(academy_name);
                    myViewHolder.getBuildName().setText(build_name);
                }
            }else {
                loadState = 3;
                NetworkUtils.showNetworkMessage("获取数据失败");
            }
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            if (loadingDialog != null){
                loadingDialog.dismiss();
            }
            loadState = 3;
            NetworkUtils.showNetworkMessage("获取数据失败");
        }
    }

    public void loadVisitorInfo(){
        // The state stays 0 while the old data is cleared and becomes 1 only just before the new
        // request is sent.
        loadState = 0;
        // Cancel the earlier request if it is still running, so that only the new one stays
        // active.
        if (cancelable != null && !cancelable.isCancelled()){
            cancelable.cancel();
        }
        cancelable = null;
        userInfo = null;
        // The fields are blanked to "" rather than null, so the setText calls below receive empty
        // strings.
        visitor_image = "";
        visitor_id = "";
        visitor_name = "";
        visitor_mobile = "";
        academy_name = "";
        build_name = "";
        // With no holder bound, only the fields are cleared.
        if (myViewHolder != null){
            HttpClient.getInstance().loadPlaceholderImage(visitor_image, R.mipmap.def_image, myViewHolder.getVisitorImage());
            myViewHolder.getVisitorName().setText(visitor_name);
            myViewHolder.getVisitorMobile().setText(visitor_mobile);
            myViewHolder.getAcademyName().setText(academy_name);
            myViewHolder.getBuildName().setText(build_name);
        }
        loadState = 1;
        loadUserInfo();
    }

    // 获得用户信息
    private void loadUserInfo() {
        // The %s only inserts the fixed endpoint name, so the path is always the same for every
        // visitor.
        String url = NetworkUtils.buildFullUrl(String.format("buildsx/api/%s", "getStudentInfomation"));
        Map<String, String> params = new HashMap<String, String>();
        // The server parameter s_id carries visitor_num; it is null if setVisitor_num was never
        // called.
        params.put("s_id", visitor_num);
        // The handle is kept so that the next loadVisitorInfo can cancel this request.
        cancelable = HttpClient.getInstance().httpGet(url, params, new UserInfoXCallBack());
    }

    public void setAcademy_name(String academy_name) {
        this.academy_name = academy_name;
    }

    public void setBuild_name(String build_name) {
        this.build_name = build_name;
    }


    /**
     * Writes the state directly without starting or stopping any request.
     */
    public void setLoadState(int loadState) {
        this.loadState = loadState;
    }

    public void setLoadingDialog(AlertDialog loadingDialog) {
        this.loadingDialog = loadingDialog;
    }

    /**
     * The success callback uses whichever holder is set when the reply arrives, not the one that
     * was set when the request started.
     */
    public void setMyViewHolder(InvitationVisitorAdapter.VisitorViewHolder myViewHolder) {
        this.myViewHolder = myViewHolder;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public void setVisitor_id(String visitor_id) {
        this.visitor_id = visitor_id;
    }

    public void setVisitor_image(String visitor_image) {
        this.visitor_image = visitor_image;
    }

    public void setVisitor_mobile(String visitor_mobile) {
        this.visitor_mobile = visitor_mobile;
    }

    public void setVisitor_name(String visitor_name) {
        this.visitor_name = visitor_name;
    }

    /**
     * Changing this after a load has started does not redirect that request; call loadVisitorInfo
     * again to fetch the new visitor.
     */
    public void setVisitor_num(String visitor_num) {
        this.visitor_num = visitor_num;
    }

}
