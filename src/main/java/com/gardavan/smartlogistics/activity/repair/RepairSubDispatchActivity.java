/*
 * Lets the user dispatch a repair order: pick one or more repair units, then workers belonging to
 * those units, optionally assisting units, and submit the choice by HTTP GET. The repair-unit and
 * assisting-unit lists are fetched when the screen starts. The worker list is fetched only after
 * units are committed, and it is cleared and fetched again whenever the unit choice changes. One
 * CommonCheckedDialog serves all three pickers, and selectType tells its callbacks which list is
 * being edited. Each fetch and the submit record their progress in an int state field that the
 * click handlers check, and a successful submit broadcasts the new state and closes the screen.
 */
package com.gardavan.smartlogistics.activity.repair;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.entity.CommonInfo;
import com.gardavan.smartlogistics.frame.base.BaseActivity;
import com.gardavan.smartlogistics.frame.entity.ResultInfo;

import app.adapter.CommonSelectAdapter;
import app.image.HttpClient;
import app.image.NetworkUtils;
import app.pay.dialog.CommonCheckedDialog;
import app.util.LoadingDialogHelper;
import app.util.ToastUtil;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_repair_sub_dispatch)
@SuppressLint("NonConstantResourceId")
public class RepairSubDispatchActivity extends BaseActivity {

    /**
     * Order id read from the "id" extra; it is sent unchanged as the repairId parameter on submit.
     */
    public String repairId;

    /**
     * Current state of the order from the intent. When it equals 协助-总派工, the assisting-unit row is
     * hidden and submit uses the helpPaiGongTwo endpoint without assisting units.
     */
    public String repairState;

    @ViewInject(R.id.ll_choose_company)
    public LinearLayout llChooseCompany;

    @ViewInject(R.id.tv_choose_company)
    public TextView tvChooseCompany;

    @ViewInject(R.id.ll_choose_worker)
    public LinearLayout llChooseWorker;

    @ViewInject(R.id.tv_choose_worker)
    public TextView tvChooseWorker;

    @ViewInject(R.id.ll_choose_help)
    public LinearLayout llChooseHelp;

    @ViewInject(R.id.tv_choose_help)
    public TextView tvChooseHelp;

    @ViewInject(R.id.btn_confirm)
    public Button btnConfirm;

    //承修单位
    public List<CommonInfo> repairUnits;
    /**
     * Committed unit choice, null until the first confirm. It holds copies made in onAffirm, not
     * the objects inside repairUnits.
     */
    public List<CommonInfo> selectedUnits;

    //维修工人
    public List<CommonInfo> workers;
    /**
     * Committed worker choice; reset to null each time the unit choice is confirmed, because the
     * worker list depends on the units.
     */
    public List<CommonInfo> selectedWorkers;

    //协助单位
    public List<CommonInfo> helpUnits;
    /**
     * Committed assisting-unit choice; it is optional, and when empty or null submit sends no help
     * parameters.
     */
    public List<CommonInfo> selectedHelpUnits;

    /**
     * One loading dialog shared by every request. Each request shows it, and each callback
     * dismisses it on both success and error.
     */
    public AlertDialog loadingDialog;

    public CommonCheckedDialog selectDialog;

    /**
     * Set to 0, 1 or 2 just before the dialog opens; onAffirm and onCancel branch on it to decide
     * which list they update.
     */
    public int selectType;

    /**
     * Load states as the code uses them: 0 never requested, 1 request in flight, 2 loaded with
     * items, 3 failed, 4 loaded but empty.
     */
    public int repairUnitsState = 0;
    public int workersState = 0;
    public int helpUnitsState = 0;
    /**
     * Submit state: 1 while the request is in flight (further taps only re-show the loading
     * dialog), 2 on success, 3 on failure, which allows a retry.
     */
    public int submitState = 0;


    @Override
    public void onPreInit() {
        loadingDialog = LoadingDialogHelper.createLoadingDialog(self);
        Intent intent = getIntent();
        repairId = intent.getStringExtra("id");
        repairState = intent.getStringExtra("repairState");
    }

    @Override
    public void initView() {
        setBackVisible(true);
        setTitleText("派工");

        // Hides the assisting-unit row; submitRepair checks the same state string and skips
        // assisting units for it.
        if(TextUtils.equals(repairState,"协助-总派工")){
            llChooseHelp.setVisibility(View.GONE);
        }

        // A single dialog instance; each picker swaps its contents with setData before calling
        // show.
        selectDialog = new CommonCheckedDialog(self);
    }

    @Override
    public void onPostInit() {
        // Starts a fetch only when the list was never requested or the last attempt failed, so a
        // loaded or empty list is not fetched again.
        if(repairUnitsState == 0 || repairUnitsState == 3){
            repairUnitsState = 1;
            loadingDialog.show();
            loadRepairUnits();
        }

        if(helpUnitsState == 0 || helpUnitsState == 3){
            helpUnitsState = 1;
            loadingDialog.show();
            loadHelpUnits();
        }
    }

    @Override
    public void initData() {
        // The listener is set once here and serves all three pickers, so it relies on selectType
        // being set before each show.
        selectDialog.setListener(new CommonCheckedDialog.CommonCheckedListener() {
            // This restores every item's selected flag from the last committed
            // selection, so ticks changed in the dialog are thrown away. Items with no saved copy
            // are cleared. selectType picks the list: 0 repair units, 1 workers, anything else
            // help units.
            @Override
            public void onCancel() {
                if(selectType == 0){
                    for (CommonInfo curInfo : repairUnits) {
                        boolean flag = false;
                        if(selectedUnits != null){
                            for (CommonInfo item : selectedUnits) {
                                if(TextUtils.equals(curInfo.getId(),item.getId())){
                                    curInfo.setSelected(item.isSelected());
                                    flag = true;
                                    break;
                                }
                            }
                        }
                        if(!flag){
                            curInfo.setSelected(false);
                        }
                    }
                }else if(selectType == 1){
                    for (CommonInfo curInfo : workers) {
                        boolean flag = false;
                        if(selectedWorkers != null){
                            for (CommonInfo item : selectedWorkers) {
                                if(TextUtils.equals(curInfo.getId(),item.getId())){
                                    curInfo.setSelected(item.isSelected());
                                    flag = true;
                                    break;
                                }
                            }
                        }
                        if(!flag){
                            curInfo.setSelected(false);
                        }
                    }
                }else{
                    for (CommonInfo curInfo : helpUnits) {
                        boolean flag = false;
                        if(selectedHelpUnits != null){
                            for (CommonInfo item : selectedHelpUnits) {
                                if(TextUtils.equals(curInfo.getId(),item.getId())){
                                    curInfo.setSelected(item.isSelected());
                                    flag = true;
                                    break;
                                }
                            }
                        }
                        if(!flag){
                            curInfo.setSelected(false);
                        }
                    }
                }

            }

            // This is the path that commits a choice. It copies the adapter's ticked items into
            // fresh CommonInfo objects, so the saved selection does not share objects with the
            // list the dialog keeps changing. onCancel relies on that to restore flags.
            @Override
            public void onAffirm() {
                CommonSelectAdapter adapter = selectDialog.getAdapter();
                if (selectType == 0) {
                    selectedUnits = new ArrayList<>();
                    List<CommonInfo> selectedItems = adapter.getSelectedItems();
                    for (CommonInfo curInfo : selectedItems) {
                        CommonInfo info = new CommonInfo();
                        info.setName(curInfo.getName());
                        info.setId(curInfo.getId());
                        info.setSelected(curInfo.isSelected());
                        selectedUnits.add(info);
                    }

                    // Joins the chosen names with " | " for display; for units A and B the row
                    // shows "A | B", and an empty choice shows an empty string.
                    StringBuilder msg = new StringBuilder();
                    if(selectedUnits != null){
                        for (int i = 0; i < selectedUnits.size(); i++) {
                            CommonInfo curInfo = selectedUnits.get(i);
                            msg.append(curInfo.getName());
                            if(i != selectedUnits.size() - 1){
                                msg.append(" | ");
                            }
                        }
                    }

                    tvChooseCompany.setText(msg.toString());

                    // 清空下面选中的数据
                    workers = null;
                    selectedWorkers = null;
                    tvChooseWorker.setText("请选择");

                    // The worker list is requested with the ids of the newly committed units, so
                    // workers from the old choice cannot stay selectable.
                    workersState = 1;
                    loadingDialog.show();
                    loadWorkers();

                } else if (selectType == 1) {
                    selectedWorkers = new ArrayList<>();
                    List<CommonInfo> selectedItems = adapter.getSelectedItems();
                    for (CommonInfo curInfo : selectedItems) {
                        CommonInfo info = new CommonInfo();
                        info.setName(curInfo.getName());
                        info.setId(curInfo.getId());
                        info.setSelected(curInfo.isSelected());
                        selectedWorkers.add(info);
                    }

                    StringBuilder msg = new StringBuilder();
                    if(selectedWorkers != null){
                        for (int i = 0; i < selectedWorkers.size(); i++) {
                            CommonInfo curInfo = selectedWorkers.get(i);
                            msg.append(curInfo.getName());
                            if(i != selectedWorkers.size() - 1){
                                msg.append(" | ");
                            }
                        }
                    }

                    tvChooseWorker.setText(msg.toString());

                } else {
                    selectedHelpUnits = new ArrayList<>();
                    List<CommonInfo> selectedItems = adapter.getSelectedItems();
                    for (CommonInfo curInfo : selectedItems) {
                        CommonInfo info = new CommonInfo();
                        info.setName(curInfo.getName());
                        info.setId(curInfo.getId());
                        info.setSelected(curInfo.isSelected());
                        selectedHelpUnits.add(info);
                    }

                    StringBuilder msg = new StringBuilder();
                    if(selectedHelpUnits != null){
                        for (int i = 0; i < selectedHelpUnits.size(); i++) {
                            CommonInfo curInfo = selectedHelpUnits.get(i);
                            msg.append(curInfo.getName());
                            if(i != selectedHelpUnits.size() - 1){
                                msg.append(" | ");
                            }
                        }
                    }

                    tvChooseHelp.setText(msg.toString());

                }
            }
        });

        llChooseCompany.setOnClickListener(this::onChooseCompanyClick);
        llChooseWorker.setOnClickListener(this::onChooseWorkerClick);
        llChooseHelp.setOnClickListener(this::onChooseHelpClick);
        btnConfirm.setOnClickListener(this::onConfirmClick);
    }

    private void onConfirmClick(View view) {
        submitRepair();
    }

    private void onChooseCompanyClick(View view) {
        // While units or workers are still loading, a tap only re-shows the loading dialog rather
        // than opening a half-filled picker.
        if (repairUnitsState == 1 || workersState == 1) {
            loadingDialog.show();
        } else {
            // A null list means the fetch never ran or last returned nothing parseable, so the tap
            // retries it instead of opening the dialog.
            if (repairUnits == null) {
                repairUnitsState = 1;
                loadingDialog.show();
                loadRepairUnits();
            } else {
                // An empty list (state 4) is not fetched again; the user only gets a toast.
                if (repairUnits.size() <= 0) {
                    ToastUtil.showToastMessage("暂无可选单位");
                    return;
                }
                selectType = 0;
                selectDialog.setData(repairUnits);
                selectDialog.show();
            }
        }
    }

    private void onChooseWorkerClick(View view) {
        // Workers are fetched per chosen unit, so the picker cannot open until at least one unit
        // has been confirmed.
        if (selectedUnits == null || selectedUnits.size() <= 0) {
            ToastUtil.showToastMessage("请选择承修单位");
            return;
        }

        if (repairUnitsState == 1 || workersState == 1) {
            loadingDialog.show();
        } else {
            if (workers == null) {
                workersState = 1;
                loadingDialog.show();
                loadWorkers();
            } else {
                if (workers.size() <= 0) {
                    ToastUtil.showToastMessage("暂无可选维修工");
                    return;
                }
                selectType = 1;
                selectDialog.setData(workers);
                selectDialog.show();
            }
        }
    }

    private void onChooseHelpClick(View view) {
        // Assisting units do not depend on the other pickers, so only their own load state blocks
        // the tap.
        if (helpUnitsState == 1) {
            loadingDialog.show();
        } else {
            if (helpUnits == null) {
                helpUnitsState = 1;
                loadingDialog.show();
                loadHelpUnits();
            } else {
                if (helpUnits.size() <= 0) {
                    ToastUtil.showToastMessage("暂无可选协助承修单位");
                    return;
                }
                selectType = 2;
                selectDialog.setData(helpUnits);
                selectDialog.show();
            }
        }
    }


    /**
     * Fetches every repair unit with no query parameters; the result arrives in
     * RepairUnitCallback.
     */
    public final void loadRepairUnits(){
        String reqUrl = NetworkUtils.buildUserUrl(String.format("service/api/%s", "findCxdw"));
        HttpClient.getInstance().httpGet(reqUrl, null, new RepairUnitCallback());
    }

    /**
     * Fetches workers for the committed units; if no unit is committed, mangeIds is sent as an
     * empty string.
     */
    public final void loadWorkers(){
        String reqUrl = NetworkUtils.buildUserUrl(String.format("service/api/%s","findWorkByMange"));
        // Wraps each id in single quotes and joins them with commas: ids 3 and 7 become '3','7'.
        // Submit sends the same ids without quotes.
        StringBuilder builder = new StringBuilder();
        if(selectedUnits != null){
            for (int i = 0; i < selectedUnits.size(); i++) {
                CommonInfo curInfo = selectedUnits.get(i);
                builder.append("'");
                builder.append(curInfo.getId());
                builder.append("'");
                if (i != selectedUnits.size() - 1) {
                    builder.append(",");
                }
            }
        }

        Map<String,String> maps = new HashMap<>();
        maps.put("mangeIds",builder.toString());

        HttpClient.getInstance().httpGet(reqUrl,maps,new WorkerCallback());
    }

    /**
     * Fetches the assisting units with no parameters; the result arrives in HelpUnitCallback.
     */
    public final void loadHelpUnits(){
        String reqUrl = NetworkUtils.buildUserUrl(String.format("service/api/%s", "getHelpUnit"));
        HttpClient.getInstance().httpGet(reqUrl, null, new HelpUnitCallback());
    }

    /**
     * Validates the choice, picks the endpoint and the state to broadcast, then sends all ids as
     * comma-joined query parameters.
     */
    public final void submitRepair() {
        if (submitState == 1) {
            loadingDialog.show();
        } else {

            // Units and workers are required; assisting units are optional and are not checked.
            if (selectedUnits == null || selectedUnits.size() <= 0) {
                ToastUtil.showToastMessage("请选择承修单位");
                return;
            }

            if (selectedWorkers == null || selectedWorkers.size() <= 0) {
                ToastUtil.showToastMessage("请选择维修工");
                return;
            }

            loadingDialog.show();
            // Set after validation, so a rejected tap leaves the state unchanged and the next tap
            // validates again.
            submitState = 1;

            String reqUrl;
            String changeMsg;
            if (TextUtils.equals("协助-总派工",repairState)) {
                reqUrl = NetworkUtils.buildUserUrl(String.format("service/api/%s","helpPaiGongTwo"));
                changeMsg = "已分级派工";
            }else{
                reqUrl = NetworkUtils.buildUserUrl(String.format("service/api/%s","helpPaiGong"));
                // Chooses the state to broadcast after success. Outside the 协助-总派工 state, choosing
                // any assisting unit makes the new state 协助-总派工; otherwise, as in that state
                // itself, it becomes 已分级派工.
                if(selectedHelpUnits == null || selectedHelpUnits.size() <= 0){
                    changeMsg = "已分级派工";
                }else{
                    changeMsg = "协助-总派工";
                }
            }

            Map<String, String> maps = new HashMap<>();
            maps.put("repairId", repairId);

            // Plain comma-joined ids: units 3 and 7 give mangeId "3,7".
            StringBuilder mangeIdBuilder = new StringBuilder();
            if(selectedUnits != null){
                for (int i = 0; i < selectedUnits.size(); i++) {
                    CommonInfo curInfo = selectedUnits.get(i);
                    mangeIdBuilder.append(curInfo.getId());
                    if (i != selectedUnits.size() - 1) {
                        mangeIdBuilder.append(",");
                    }
                }
            }
            maps.put("mangeId", mangeIdBuilder.toString());

            StringBuilder workerIdBuilder = new StringBuilder();
            if(selectedWorkers != null){
                for (int i = 0; i < selectedWorkers.size(); i++) {
                    CommonInfo curInfo = selectedWorkers.get(i);
                    workerIdBuilder.append(curInfo.getId());
                    if (i != selectedWorkers.size() - 1) {
                        workerIdBuilder.append(",");
                    }
                }
            }
            maps.put("workerId", workerIdBuilder.toString());

            // 协助单位只在非"协助-总派工"时提交
            if(!TextUtils.equals("协助-总派工",repairState) && selectedHelpUnits != null && selectedHelpUnits.size() > 0){
                // Names and ids are built in the same order, so position i matches in both: units
                // X (id 3) and Y (id 7) give helpMangeName "X,Y" and helpMangeId "3,7".
                StringBuilder mangeNameBuilder = new StringBuilder();
                StringBuilder helpMangeIdBuilder = new StringBuilder();
                for (int i = 0; i < selectedHelpUnits.size(); i++) {
                    CommonInfo curInfo = selectedHelpUnits.get(i);
                    mangeNameBuilder.append(curInfo.getName());
                    helpMangeIdBuilder.append(curInfo.getId());
                    if (i != selectedHelpUnits.size() - 1) {
                        mangeNameBuilder.append(",");
                        helpMangeIdBuilder.append(",");
                    }
                }
                maps.put("helpMangeName", mangeNameBuilder.toString());
                maps.put("helpMangeId", helpMangeIdBuilder.toString());
            }

            // The broadcast state is passed into the callback so it can be sent only after the
            // server accepts the submit.
            HttpClient.getInstance().httpGet(reqUrl, maps, new SubmitCallback(changeMsg));
        }
    }

    /**
     * Receivers must hold the named permission to get this broadcast; the "state" extra carries
     * the new order state chosen in submitRepair.
     */
    public final void sendRepairChangeBroadcast(String changeMsg){
        Intent changeIntent = new Intent();
        changeIntent.setAction("byx.intent.action.REPAIR_INFO_CHANGE");
        changeIntent.putExtra("state",changeMsg);
        sendBroadcast(changeIntent,"byx.permission.smartlogistics.BROADCAST_PERMISSION");
    }

    /**
     * Parses the response as a JSON array of CommonInfo and maps the outcome to a load state. The
     * list is replaced even on failure, so a null result lets the next tap retry.
     */
    public class RepairUnitCallback implements HttpClient.ResultCallback{

        @Override
        public void onSuccess(String result) {
            loadingDialog.dismiss();
            repairUnits = JSON.parseArray(result, CommonInfo.class);
            if (repairUnits != null) {
                if (repairUnits.size() > 0) {
                    repairUnitsState = 2;
                } else {
                    // Empty but valid: the list stays non-null, so onChooseCompanyClick shows a
                    // toast and onPostInit does not refetch.
                    repairUnitsState = 4;
                }
            } else {
                repairUnitsState = 3;
                NetworkUtils.showNetworkMessage("获取数据失败");
            }
        }

        @Override
        public void onError(Throwable e, boolean isNetWorkError) {
            loadingDialog.dismiss();
            repairUnitsState = 3;
            NetworkUtils.showNetworkMessage("获取数据失败");
        }
    }

    /**
     * Same mapping as the unit callback, but a failure shows no message; the user sees it only
     * when workers stay null and the next tap fetches again.
     */
    public class WorkerCallback implements HttpClient.ResultCallback{

        @Override
        public void onSuccess(String result) {
            loadingDialog.dismiss();
            workers = JSON.parseArray(result, CommonInfo.class);
            if (workers != null) {
                if (workers.size() > 0) {
                    workersState = 2;
                } else {
                    workersState = 4;
                }
            } else {
                workersState = 3;
            }
        }

        /**
         * workers keeps its previous value, which is null after a unit change, so the next tap on
         * the worker row requests again.
         */
        @Override
        public void onError(Throwable e, boolean isNetWorkError) {
            loadingDialog.dismiss();
            workersState = 3;
        }
    }

    /**
     * Same success, empty and failure mapping as RepairUnitCallback, applied to the assisting-unit
     * list.
     */
    public class HelpUnitCallback implements HttpClient.ResultCallback{

        @Override
        public void onSuccess(String result) {
            loadingDialog.dismiss();
            helpUnits = JSON.parseArray(result, CommonInfo.class);
            if (helpUnits != null) {
                if (helpUnits.size() > 0) {
                    helpUnitsState = 2;
                } else {
                    helpUnitsState = 4;
                }
            } else {
                helpUnitsState = 3;
                NetworkUtils.showNetworkMessage("获取数据失败");
            }
        }

        @Override
        public void onError(Throwable e, boolean isNetWorkError) {
            loadingDialog.dismiss();
            helpUnitsState = 3;
            NetworkUtils.showNetworkMessage("获取数据失败");
        }
    }

    /**
     * Holds the state to broadcast and handles the submit response; on success it closes the
     * activity, and on failure it leaves the choices in place for a retry.
     */
    public class SubmitCallback implements HttpClient.ResultCallback{

        public String state;

        public SubmitCallback(String state){
            this.state = state;
        }

        @Override
        public void onSuccess(String result) {
            loadingDialog.dismiss();
            // An empty response body is treated as success, just like errorCode 1 below.
            if(TextUtils.isEmpty(result)){
                submitState = 2;
                ToastUtil.showToastMessage("提交成功");
                sendRepairChangeBroadcast(state);
                finish();
            }else{
                // If the body does not parse to a ResultInfo, errorCode stays 0 and errorMessage
                // stays "", so the generic failure message is shown.
                ResultInfo resultInfo = JSON.parseObject(result, ResultInfo.class);
                int errorCode = 0;
                String errorMessage = "";
                if (resultInfo != null) {
                    errorMessage = resultInfo.getErrorMessage();
                    errorCode = resultInfo.getErrorCode();
                }
                // Only errorCode 1 means success; any other code, including the default 0, marks
                // the submit as failed.
                if (errorCode == 1){
                    submitState = 2;
                    ToastUtil.showToastMessage("提交成功");
                    sendRepairChangeBroadcast(state);
                    finish();
                }else{
                    submitState = 3;
                    // Shows the server's message when it provides one, otherwise the generic
                    // failure text.
                    if (TextUtils.isEmpty(errorMessage)) {
                        NetworkUtils.showNetworkMessage("提交失败");
                    } else {
                        NetworkUtils.showNetworkMessage(errorMessage);
                    }
                }
            }
        }

        @Override
        public void onError(Throwable e, boolean isNetWorkError) {
            // A transport failure also sets state 3, so the confirm button submits again on the
            // next tap.
            loadingDialog.dismiss();
            submitState = 3;
            NetworkUtils.showNetworkMessage("提交失败");
        }
    }
}
