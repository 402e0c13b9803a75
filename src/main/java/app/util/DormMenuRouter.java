/*
 * Routes taps on a menu of named modules to app screens. A module with a non-empty link opens a
 * web view, a module of type "2" opens a second-level menu screen, and any other module is matched
 * by its display name to a screen, often with extras such as a title, a model name or a numeric
 * model type. Some names first need a server check: the check method shows the shared loading
 * dialog, marks its state field as in progress and sends a GET, and the callback dismisses the
 * dialog, records success or failure, then opens a screen or shows a message. The context and
 * dialog arrive through setters and must be set before any routing call, because every path uses
 * the context and the checked paths use the dialog.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.gardavan.smartlogistics.activity.apartment.accommodation.OftenDutyAccommodationActivity;
import com.gardavan.smartlogistics.activity.apartment.backDorm.BackDormApplyActivity;
import com.gardavan.smartlogistics.activity.apartment.changeDorm.ChangeDormApplyActivity;
import com.gardavan.smartlogistics.activity.apartment.checkIn.CheckInApplyActivity;
import com.gardavan.smartlogistics.activity.apartment.chooseDorm.ChooseDormApproveActivity;
import com.gardavan.smartlogistics.activity.apartment.chooseDormLeader.ChooseLeaderApplyActivity;
import com.gardavan.smartlogistics.activity.apartment.chooseDormLeader.ChooseLeaderApproveActivity;
import com.gardavan.smartlogistics.activity.apartment.civilizedDorm.CivilizedDormApplyActivity;
import com.gardavan.smartlogistics.activity.apartment.civilizedDorm.CivilizedDormApproveActivity;
import com.gardavan.smartlogistics.activity.apartment.consult.ConsultLogisticsHandleActivity;
import com.gardavan.smartlogistics.activity.apartment.consult.ConsultLogisticsPublishActivity;
import com.gardavan.smartlogistics.activity.apartment.credits.apply.CreditsApplyActivity;
import com.gardavan.smartlogistics.activity.apartment.credits.approve.CreditsApproveActivity;
import com.gardavan.smartlogistics.activity.apartment.deferRetirement.DeferRetireApplyActivity;
import com.gardavan.smartlogistics.activity.apartment.doorLock.ChooseFloorActivity;
import com.gardavan.smartlogistics.activity.apartment.doorLock.ChooseRoomActivity;
import com.gardavan.smartlogistics.activity.apartment.doorLock.JalreTecManageActivity;
import com.gardavan.smartlogistics.activity.apartment.doorLock.OpenLockRecordActivity;
import com.gardavan.smartlogistics.activity.apartment.dormInspection.DormInspectionActivity;
import com.gardavan.smartlogistics.activity.apartment.dormInspection.DormInspectionApproveActivity;
import com.gardavan.smartlogistics.activity.apartment.dormRelated.DormRelatedApproveActivity;
import com.gardavan.smartlogistics.activity.apartment.dormSanitation.DormSanitationActivity;
import com.gardavan.smartlogistics.activity.apartment.dormSanitation.SanitationGradeActivity;
import com.gardavan.smartlogistics.activity.apartment.bradeNex.apply.BradeNexApplyActivity;
import com.gardavan.smartlogistics.activity.apartment.bradeNex.approve.BradeNexApproveActivity;
import com.gardavan.smartlogistics.activity.apartment.exchangeDorm.ExchangeDormOnlineActivity;
import com.gardavan.smartlogistics.activity.apartment.holiday.HolidayRuleActivity;
import com.gardavan.smartlogistics.activity.apartment.holiday.holidayStay.HolidayStayActivity;
import com.gardavan.smartlogistics.activity.apartment.illegalInspection.IllegalInspectionActivity;
import com.gardavan.smartlogistics.activity.apartment.invitation.ComeRegisterActivity;
import com.gardavan.smartlogistics.activity.apartment.invitation.InvitationApplyActivity;
import com.gardavan.smartlogistics.activity.apartment.invitation.InvitationApproveActivity;
import com.gardavan.smartlogistics.activity.apartment.onlineChooseRoom.OnlineChooseBuildActivity;
import com.gardavan.smartlogistics.activity.apartment.draroVio.DraroVioApplyActivity;
import com.gardavan.smartlogistics.activity.apartment.register.bigGoods.GoodsManageActivity;
import com.gardavan.smartlogistics.activity.apartment.register.bigGoods.GoodsRegisterActivity;
import com.gardavan.smartlogistics.activity.apartment.register.borrowKey.KeyManageActivity;
import com.gardavan.smartlogistics.activity.apartment.register.borrowKey.KeyRegisterActivity;
import com.gardavan.smartlogistics.activity.apartment.register.earlyDust.EarlyDustRegisterActivity;
import com.gardavan.smartlogistics.activity.apartment.retireDorm.GraduateRetireDormActivity;
import com.gardavan.smartlogistics.activity.apartment.retireDorm.RetireDormApplyActivity;
import com.gardavan.smartlogistics.activity.apartment.returnDorm.BuildReturnDormActivity;
import com.gardavan.smartlogistics.activity.apartment.returnDorm.BuildSearchActivity;
import com.gardavan.smartlogistics.activity.apartment.returnDorm.FacultyReturnDormActivity;
import com.gardavan.smartlogistics.activity.apartment.returnDorm.FacultySearchActivity;
import com.gardavan.smartlogistics.activity.apartment.returnDorm.PersonSearchActivity;
import com.gardavan.smartlogistics.activity.apartment.returnDorm.ReturnDormIllegalDisposeActivity;
import com.gardavan.smartlogistics.activity.apartment.window.academyWindow.AcademyWindowEducationActivity;
import com.gardavan.smartlogistics.activity.apartment.window.apartmentWindow.ApartmentWindowCampusActivity;
import com.gardavan.smartlogistics.activity.other.CompletedItemsActivity;
import com.gardavan.smartlogistics.activity.other.CourseScheduleActivity;
import com.gardavan.smartlogistics.activity.other.ReportInfoActivity;
import com.gardavan.smartlogistics.activity.other.ScheduleActivity;
import com.gardavan.smartlogistics.activity.other.ScoreQueryActivity;
import com.gardavan.smartlogistics.activity.other.SecondServiceActivity;
import com.gardavan.smartlogistics.activity.other.ToDoListActivity;
import com.gardavan.smartlogistics.activity.other.commodity.CommodityManageActivity;
import com.gardavan.smartlogistics.activity.other.electronicRoster.ElectronicRosterActivity;
import com.gardavan.smartlogistics.activity.other.initiateRelated.MyInitiateActivity;
import com.gardavan.smartlogistics.activity.other.initiateRelated.RelatedToMeActivity;
import com.gardavan.smartlogistics.activity.other.jobLog.JobLogActivity;
import com.gardavan.smartlogistics.activity.other.leave.LeaveApplyActivity;
import com.gardavan.smartlogistics.activity.other.leave.LeaveApproveActivity;
import com.gardavan.smartlogistics.activity.other.lostApprove.LostApproveActivity;
import com.gardavan.smartlogistics.activity.other.lostProperty.LostPropertyActivity;
import com.gardavan.smartlogistics.activity.other.news.NewsCenterActivity;
import com.gardavan.smartlogistics.activity.other.serviceSupervise.ServiceSuperviseActivity;
import com.gardavan.smartlogistics.activity.repair.RepairListActivity;
import com.gardavan.smartlogistics.activity.repair.RepairOnlineActivity;
import com.gardavan.smartlogistics.activity.repair.material.MaterialApplyActivity;
import com.gardavan.smartlogistics.activity.repair.material.MaterialApproveActivity;
import com.gardavan.smartlogistics.activity.repair.repairStatistics.RepairStatisticsActivity;
import com.gardavan.smartlogistics.entity.ApproveTypeInfo;
import com.gardavan.smartlogistics.entity.RoleTagInfo;
import com.gardavan.smartlogistics.entity.UserInfo;
import com.gardavan.smartlogistics.frame.entity.ResultInfo;

import app.core.init.PrefUtils;
import app.core.init.UserInfoStore;
import app.image.HttpClient;
import app.image.NetworkUtils;
import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * One instance serves many menu taps. The four state fields persist between calls, so a check that
 * failed (3) or succeeded (2) can be started again, while a check still marked 1 is not sent a
 * second time.
 */
public class DormMenuRouter {

    /**
     * Used to build every Intent and to start every screen, including from the HTTP callbacks that
     * finish later; it is set through setContext.
     */
    public Context context;
    /**
     * Shared by all four server checks. Each check shows it before deciding whether to send, and
     * every callback method in this class dismisses it as its first step, so one dialog covers
     * whichever request is pending.
     */
    public AlertDialog loadingDialog;

    /**
     * Written only by openRepairWorkerList and RepairWorkerCallback. It is consulted only when the
     * stored repair worker type is neither 1 nor 2, because a known type opens the list without
     * any request.
     */
    public int repairCheckState = 0; // 0为未检测，1为正在检测中，2为检测成功，3为检测失败
    /**
     * Written by checkUserRole and ApproveTypeCallback. Only the value 1 blocks a new request; 0,
     * 2 and 3 all let checkUserRole send again.
     */
    public int userCheckState = 0; // 0为未检测，1为正在检测中，2为检测成功，3为检测失败
    /**
     * Written by checkHolidayApply and HolidayCheckCallback, with the same rule: only 1 stops a
     * repeat request.
     */
    public int holidayCheckState = 0; // 0为未检测，1为正在检测中，2为检测成功，3为检测失败
    /**
     * Written by checkLockAdmin and RoomCheckCallback, with the same rule: only 1 stops a repeat
     * request.
     */
    public int lockCheckState = 0; // 0为未检测，1为正在检测中，2为检测成功，3为检测失败

    /**
     * 检查用户角色对应的审批类型
     *
     * @param modelName 模块名称
     */
    public final void checkUserRole(String modelName) {
        // The dialog is shown before the guard, so a second tap during a pending request still
        // shows it, and the pending callback's dismiss closes it. No second request is sent, so
        // the second tap's modelName is dropped and the screen that opens follows the first name.
        loadingDialog.show();
        if (userCheckState != 1) {
            userCheckState = 1;
            // 重新获取数据
            requestUserCheck(modelName);
        }
    }

    /**
     * 请求获取用户角色对应的审批类型
     *
     * @param modelName 模块名称
     */
    public final void requestUserCheck(String modelName) {
        // The path "buildsx/api/checkUserInfo" is handed to NetworkUtils.buildUserUrl, which forms
        // the full request address.
        String url = NetworkUtils.buildUserUrl(String.format("buildsx/api/%s", "checkUserInfo"));
        Map<String, String> params = new HashMap<>();
        // The server receives only the first two characters of the module name; for example "假期审批"
        // sends checkType "假期". A name shorter than two characters would make substring throw
        // before any request is sent.
        params.put("checkType", modelName.substring(0, 2));
        // Each request gets a new callback that carries modelName, so the response chooses
        // modelType for the name that started this request.
        HttpClient.getInstance().httpGet(url, params, new ApproveTypeCallback(modelName));
    }

    // 获取用户对应的审批类型
    public class ApproveTypeCallback implements HttpClient.ResultCallback {

        /**
         * The module name this request was sent for. It selects the modelType branch and is passed
         * on unchanged as the "modelName" extra.
         */
        public final String modelName;

        public ApproveTypeCallback(String modelName) {
            this.modelName = modelName;
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            // State 3 lets a later tap on the same menu retry the request.
            loadingDialog.dismiss();
            userCheckState = 3;
            NetworkUtils.showNetworkMessage("获取数据失败");
        }

        @Override
        public void onSuccess(String result) {
            loadingDialog.dismiss();
            // If parsing gives null, errorCode stays 0 and the failure branch runs. Because of
            // this, typeInfo is never null where getCheckin is read below.
            ApproveTypeInfo typeInfo = JSON.parseObject(result, ApproveTypeInfo.class);
            int errorCode = 0;
            String errorMessage = "";
            if (typeInfo != null) {
                errorCode = typeInfo.getErrorCode();
                errorMessage = typeInfo.getErrorMessage();
            }

            // Only errorCode 1 counts as success. Any other code, including the 0 left by an
            // unparseable body, sets state 3 and shows a message.
            if (errorCode == 1) {
                userCheckState = 2;
                Intent intent = new Intent(context, DormRelatedApproveActivity.class);
                intent.putExtra("modelName", modelName);
                // checkin decides between two modelType values for each name. The exact string "否"
                // gives the lower value, and anything else, including null, gives the higher one.
                // For example, "调宿审批" with checkin "否" gives modelType 1, otherwise 2. The higher
                // values 13, 16 and 2 equal the ones dispatchMenuItem gives "假期分配", "入住分配" and
                // "调宿分配".
                String checkin = typeInfo.getCheckin();
                // A modelName outside these three cases would start the screen with no modelType
                // extra. dispatchMenuItem calls checkUserRole only with these three names.
                switch (modelName) {
                    case "假期审批":
                        if (TextUtils.equals(checkin, "否")) {
                            intent.putExtra("modelType", 12);
                        } else {
                            intent.putExtra("modelType", 13);
                        }
                        break;
                    case "入住审批":
                        if (TextUtils.equals(checkin, "否")) {
                            intent.putExtra("modelType", 15);
                        } else {
                            intent.putExtra("modelType", 16);
                        }
                        break;
                    case "调宿审批":
                        if (TextUtils.equals(checkin, "否")) {
                            intent.putExtra("modelType", 1);
                        } else {
                            intent.putExtra("modelType", 2);
                        }
                        break;
                }
                // The screen starts only after a successful response, so the approval list opens
                // with a modelType already decided.
                context.startActivity(intent);
            } else {
                userCheckState = 3;
                // If the server sent no message, a generic failure text is shown instead of an
                // empty toast.
                if (TextUtils.isEmpty(errorMessage)) {
                    ToastUtil.showToastMessage("获取数据失败");
                } else {
                    ToastUtil.showToastMessage(errorMessage);
                }
            }
        }
    }

    /**
     * 检查用户是否有假期留校申请权限
     */
    public final void checkHolidayApply() {
        // Uses the same guard as checkUserRole: the dialog is shown first, and the request is sent
        // only when no holiday check is in progress.
        loadingDialog.show();
        if (holidayCheckState != 1) {
            holidayCheckState = 1;
            // 重新获取数据
            requestHolidayCheck();
        }
    }

    /**
     * 请求获取用户是否有假期留校申请权限
     */
    public final void requestHolidayCheck() {
        // A GET to "buildsx/api/checkHolidayApplyBoo" with null parameters; the result depends
        // only on the response code.
        String url = NetworkUtils.buildUserUrl(String.format("buildsx/api/%s", "checkHolidayApplyBoo"));
        HttpClient.getInstance().httpGet(url, null, new HolidayCheckCallback());
    }

    // 查看是否有假期留校权限
    public class HolidayCheckCallback implements HttpClient.ResultCallback {

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            loadingDialog.dismiss();
            holidayCheckState = 3;
            NetworkUtils.showNetworkMessage("获取数据失败");
        }

        @Override
        public void onSuccess(String result) {
            loadingDialog.dismiss();
            // The response is parsed into the generic ResultInfo. A null parse leaves errorCode 0
            // and errorMessage null, which leads to the failure branch with the generic text.
            ResultInfo resultInfo = JSON.parseObject(result, ResultInfo.class);
            int errorCode = 0;
            String errorMessage = null;
            if (resultInfo != null) {
                errorCode = resultInfo.getErrorCode();
                errorMessage = resultInfo.getErrorMessage();
            }

            // Only errorCode 1 opens HolidayStayActivity, with no extras.
            if (errorCode == 1) {
                holidayCheckState = 2;
                NavigationUtil.startActivity(context, HolidayStayActivity.class);
            } else {
                holidayCheckState = 3;
                // Unlike ApproveTypeCallback, failure text here is shown through
                // NetworkUtils.showNetworkMessage rather than ToastUtil.
                if (!TextUtils.isEmpty(errorMessage)) {
                    NetworkUtils.showNetworkMessage(errorMessage);
                } else {
                    NetworkUtils.showNetworkMessage("获取数据失败");
                }
            }
        }
    }

    /**
     * 检查用户是否是管理人
     */
    public final void checkLockAdmin(String title) {
        // title is the menu name, "修改密码" or "远程开锁" when called from dispatchMenuItem. It becomes
        // the "title" extra of whichever screen the response selects.
        loadingDialog.show();
        if (lockCheckState != 1) {
            lockCheckState = 1;
            // 重新获取数据
            requestAdminCheck(title);
        }
    }

    /**
     * 请求获取用户是否是管理人
     */
    public final void requestAdminCheck(String title) {
        // A GET to "lock/api/isAdmin" with no parameters; the answer comes back as a RoleTagInfo.
        String url = NetworkUtils.buildUserUrl(String.format("lock/api/%s", "isAdmin"));
        HttpClient.getInstance().httpGet(url, null, new RoomCheckCallback(title));
    }

    // 获取用户是否是门锁管理人，管理人选择楼层，否则选择房间
    public class RoomCheckCallback implements HttpClient.ResultCallback {

        /**
         * Carried through to the response so the chosen screen shows the same title as the menu
         * entry that was tapped.
         */
        public final String title;

        public RoomCheckCallback(String title) {
            this.title = title;
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            loadingDialog.dismiss();
            lockCheckState = 3;
            NetworkUtils.showNetworkMessage("获取数据失败");
        }

        @Override
        public void onSuccess(String result) {
            loadingDialog.dismiss();
            // RoleTagInfo is only tested for null. There is no error code check here, so any body
            // that parses counts as success.
            RoleTagInfo roleTagInfo = JSON.parseObject(result, RoleTagInfo.class);

            if (roleTagInfo != null) {
                lockCheckState = 2;
                Intent intent;
                // If isAdmin is true, ChooseFloorActivity opens; if false, ChooseRoomActivity
                // opens. Both get the same "title" extra.
                if (roleTagInfo.isAdmin()) {
                    intent = new Intent(context, ChooseFloorActivity.class);
                } else {
                    intent = new Intent(context, ChooseRoomActivity.class);
                }
                intent.putExtra("title", title);
                context.startActivity(intent);
            } else {
                // Only a body that cannot be parsed reaches this branch; it records failure so the
                // next tap retries.
                lockCheckState = 3;
                NetworkUtils.showNetworkMessage("获取数据失败");
            }
        }
    }

    /**
     * 根据用户角色打开对应的完工管理（需要判断用户角色）
     *
     * @param activityName 类型名称
     */
    public final void openRepairWorkerList(String activityName) {
        // The stored user info is read first, so a known worker type opens the list without a
        // network request.
        UserInfo userInfo = UserInfoStore.getUserInfo();
        if (userInfo != null) {
            int repairWorkerType = userInfo.getRepairWorkerType();
            // Types 1 and 2 are the codes RepairWorkerCallback saves after a successful check, so
            // after one success later taps skip the server. Type 1 gets three tabs ("待处理", "待完工",
            // "已完工") and type 2 gets two ("待完工", "已完工"). Any other stored value, such as 0, goes
            // to the server.
            if (repairWorkerType == 1 || repairWorkerType == 2) {
                ArrayList<String> activityStateList = new ArrayList<>();
                if (repairWorkerType == 1) {
                    activityStateList.add("待处理");
                }
                activityStateList.add("待完工");
                activityStateList.add("已完工");
                Intent intent = new Intent(context, RepairListActivity.class);
                intent.putExtra("activityName", activityName);
                intent.putExtra("activityType", "todoForWorker");
                intent.putExtra("activityStateList", activityStateList);
                context.startActivity(intent);
            } else {
                // 正在查询中则不重复请求，查询失败后可再次查询
                if (repairCheckState == 1) {
                    // The dialog is shown again so the user sees the pending check; the callback
                    // of the request already in flight dismisses it.
                    loadingDialog.show();
                    return;
                }
                // Setting 1 before the request sends later taps to the early return above until
                // the callback sets 2 or 3.
                loadingDialog.show();
                repairCheckState = 1;
                requestRepairWorkerCheck(activityName);
            }
        } else {
            // 本地个人数据为空，退出登录
            ToastUtil.showToastMessage("请先登录");
            // With no stored user info, the user is logged out and no request is made, so
            // repairCheckState stays unchanged.
            PushHelper.logout(context);
        }
    }

    /**
     * 请求获取不同的完工管理需要的数据
     *
     * @param activityName 模块名称
     */
    public final void requestRepairWorkerCheck(String activityName) {
        // A GET to "service/api/checkLrWorker" with no parameters. The returned error code itself
        // carries the worker type.
        String url = NetworkUtils.buildUserUrl(String.format("service/api/%s", "checkLrWorker"));
        HttpClient.getInstance().httpGet(url, null, new RepairWorkerCallback(activityName));
    }

    // 请求获取不同的完工管理需要的数据
    public class RepairWorkerCallback implements HttpClient.ResultCallback {

        public final String activityName;

        public RepairWorkerCallback(String activityName) {
            this.activityName = activityName;
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            loadingDialog.dismiss();
            repairCheckState = 3;
            NetworkUtils.showNetworkMessage("获取数据失败");
        }

        @Override
        public void onSuccess(String result) {
            loadingDialog.dismiss();
            // A null parse leaves errorCode 0, which ends in the role message below.
            ResultInfo resultInfo = JSON.parseObject(result, ResultInfo.class);
            int errorCode = 0;
            if (resultInfo != null) {
                errorCode = resultInfo.getErrorCode();
            }
            // Codes 1 and 2 both count as success and become the stored repairWorkerType. The list
            // built here matches the one openRepairWorkerList builds locally for the same type, so
            // the two blocks must be changed together.
            if (errorCode == 1 || errorCode == 2) {
                repairCheckState = 2;
                // 保存返回的维修人员类型
                UserInfo userInfo = UserInfoStore.getUserInfo();
                if (userInfo != null) {
                    // Saving the type back is what lets the next openRepairWorkerList call skip
                    // the request. If the stored user info is gone, the list still opens but
                    // nothing is saved, so the next tap asks the server again.
                    userInfo.setRepairWorkerType(errorCode);
                    UserInfoStore.saveUserInfo(userInfo);
                }
                ArrayList<String> activityStateList = new ArrayList<>();
                // Example: errorCode 1 gives three tabs with "待处理" first; errorCode 2 gives only
                // "待完工" and "已完工".
                if (errorCode == 1) {
                    activityStateList.add("待处理");
                }
                activityStateList.add("待完工");
                activityStateList.add("已完工");
                Intent intent = new Intent(context, RepairListActivity.class);
                intent.putExtra("activityName", activityName);
                intent.putExtra("activityType", "todoForWorker");
                intent.putExtra("activityStateList", activityStateList);
                context.startActivity(intent);
            } else {
                repairCheckState = 3;
                // Code 3 has its own message. Any other code, including the 0 from an unparseable
                // body, shows the role message, and state 3 allows a retry.
                if (errorCode == 3) {
                    ToastUtil.showToastMessage("未绑定楼寓！");
                } else {
                    ToastUtil.showToastMessage("角色不合法，请更换账号！");
                }
            }
        }
    }

    /**
     * 通过菜单模块跳转
     *
     * @param moduleCodeUrl 模块链接地址
     * @param modeType      模块类型
     * @param modeName      模块名称
     * @param code          二级菜单编号
     */
    public void openByCode(String moduleCodeUrl, String modeType, String modeName, int code) {
        // A non-empty link takes priority over modeType and modeName, so a module with both a link
        // and type "2" opens the web page. The two false flags are passed unchanged to
        // NavigationUtil.openWebView.
        if (!TextUtils.isEmpty(moduleCodeUrl)) {
            // 有链接地址时直接打开网页
            NavigationUtil.openWebView(context, moduleCodeUrl, modeName, false, false);
        } else {
            dispatchMenuItem(modeType, modeName, code);
        }
    }

    /**
     * 通过菜单模块跳转，网页带上模块编号
     *
     * @param moduleCodeUrl 模块链接地址
     * @param modeType      模块类型
     * @param modeName      模块名称
     * @param code          二级菜单编号
     */
    public void openByModelCode(String moduleCodeUrl, String modeType, String modeName, int code) {
        // The same priority as openByCode applies. The only difference is that the web view
        // receives code through openWebViewWithModel instead of the two false flags.
        if (!TextUtils.isEmpty(moduleCodeUrl)) {
            // 有链接地址时直接打开网页
            NavigationUtil.openWebViewWithModel(context, moduleCodeUrl, modeName, code);
        } else {
            dispatchMenuItem(modeType, modeName, code);
        }
    }

    /**
     * 分发一级菜单到二级菜单或内部页面
     *
     * @param modeType 模块类型，"2"为二级菜单
     * @param modeName 模块名称
     * @param code     二级菜单编号
     */
    public final void dispatchMenuItem(String modeType, String modeName, int code) {
        // Type "2" goes to the second-level menu with modeName and code before the name is
        // examined. TextUtils.equals treats a null modeType as not equal, so null falls through to
        // the name switch.
        if (TextUtils.equals(modeType, "2")) {
            Intent intent = new Intent(context, SecondServiceActivity.class);
            intent.putExtra("modeName", modeName);
            intent.putExtra("code", code);
            context.startActivity(intent);
        } else {
            Intent intent;
            // A String switch calls hashCode on modeName, so a null name throws
            // NullPointerException here. A name that no case lists reaches default and shows a
            // toast.
            switch (modeName) {
                case "早出晚归登记":
                    NavigationUtil.startActivity(context, EarlyDustRegisterActivity.class);
                    break;
                case "出入记录查询":
                // Both names share PersonSearchActivity; the screen tells them apart only through
                // the "title" extra.
                case "个人查询":
                    intent = new Intent(context, PersonSearchActivity.class);
                    intent.putExtra("title", modeName);
                    context.startActivity(intent);
                    break;
                case "电子花名册":
                    NavigationUtil.startActivity(context, ElectronicRosterActivity.class);
                    break;
                case "入住发钥匙":
                case "外宿收钥匙":
                case "退宿收钥匙":
                case "假期分配":
                case "入住分配":
                case "入住确认":
                case "调宿收发钥匙":
                case "回宿审批":
                case "外宿审批":
                case "外宿确认":
                case "调宿分配":
                case "调宿确认":
                case "退宿审批":
                case "退宿确认":
                case "延缓退宿审批":
                    // Fifteen names share DormRelatedApproveActivity and are told apart by the
                    // "modelType" extra set below.
                    intent = new Intent(context, DormRelatedApproveActivity.class);
                    intent.putExtra("modelName", modeName);
                    // The inner switch repeats exactly the fifteen outer labels, so each of them
                    // gets a modelType. A new name must be added to both lists; without the inner
                    // case, the screen starts with no modelType.
                    switch (modeName) {
                        case "入住发钥匙":
                            intent.putExtra("modelType", 18);
                            break;
                        case "外宿收钥匙":
                            intent.putExtra("modelType", 21);
                            break;
                        case "退宿收钥匙":
                            intent.putExtra("modelType", 24);
                            break;
                        case "假期分配":
                            intent.putExtra("modelType", 13);
                            break;
                        case "入住分配":
                            intent.putExtra("modelType", 16);
                            break;
                        case "入住确认":
                            intent.putExtra("modelType", 17);
                            break;
                        case "调宿收发钥匙":
                            intent.putExtra("modelType", 20);
                            break;
                        case "回宿审批":
                            intent.putExtra("modelType", 6);
                            break;
                        case "外宿审批":
                            intent.putExtra("modelType", 4);
                            break;
                        case "外宿确认":
                            intent.putExtra("modelType", 22);
                            break;
                        case "调宿分配":
                            intent.putExtra("modelType", 2);
                            break;
                        case "调宿确认":
                            intent.putExtra("modelType", 19);
                            break;
                        case "退宿审批":
                            intent.putExtra("modelType", 8);
                            break;
                        case "退宿确认":
                            intent.putExtra("modelType", 23);
                            break;
                        case "延缓退宿审批":
                            intent.putExtra("modelType", 10);
                            break;
                    }
                    context.startActivity(intent);
                    break;
                case "院系处理一览":
                case "院系归寝一览":
                case "院系查询":
                    // Three names share FacultySearchActivity and differ only in the "title"
                    // extra.
                    intent = new Intent(context, FacultySearchActivity.class);
                    intent.putExtra("title", modeName);
                    context.startActivity(intent);
                    break;
                case "借钥匙登记":
                    NavigationUtil.startActivity(context, KeyRegisterActivity.class);
                    break;
                case "借钥匙管理":
                    NavigationUtil.startActivity(context, KeyManageActivity.class);
                    break;
                case "大件物品登记":
                    NavigationUtil.startActivity(context, GoodsRegisterActivity.class);
                    break;
                case "大件物品管理":
                    NavigationUtil.startActivity(context, GoodsManageActivity.class);
                    break;
                case "已办":
                    NavigationUtil.startActivity(context, CompletedItemsActivity.class);
                    break;
                case "待办":
                    NavigationUtil.startActivity(context, ToDoListActivity.class);
                    break;
                case "日程":
                    NavigationUtil.startActivity(context, ScheduleActivity.class);
                    break;
                case "总派工":
                case "分级派工":
                case "完工提交":
                case "完工确认":
                case "报修回访":
                case "报修完工":
                case "报修审核":
                case "报修派工":
                case "报修评价":
                    // A new list is built for each tap. The order of the add calls is the tab
                    // order passed as "activityStateList".
                    ArrayList<String> activityStateList = new ArrayList<>();
                    // activityType has no initializer, so Java requires every inner path to assign
                    // it or return. The default branch satisfies that definite-assignment rule
                    // even though each of the nine outer labels has its own case.
                    String activityType;
                    switch (modeName) {
                        case "总派工":
                            activityStateList.add("待派工");
                            activityStateList.add("已总派工");
                            activityStateList.add("已挂起");
                            activityType = "allPaiGongPageJson";
                            break;
                        case "分级派工":
                            activityStateList.add("待派工");
                            activityStateList.add("已分级派工");
                            activityStateList.add("已上报");
                            activityStateList.add("已同级转单");
                            activityStateList.add("已转校外");
                            activityType = "auditPageJsonguo";
                            break;
                        case "完工提交":
                            activityStateList.add("待提交");
                            activityStateList.add("已提交");
                            activityType = "todoForWorker";
                            break;
                        case "完工确认":
                            activityStateList.add("待确认");
                            activityStateList.add("已确认");
                            activityStateList.add("已返修");
                            activityType = "wgqrQuery";
                            break;
                        case "报修回访":
                            activityStateList.add("待回访");
                            activityStateList.add("已回访");
                            // "报修回访" and "报修审核" share "getToenroll"; the tab lists and the
                            // activityName are what separate them.
                            activityType = "getToenroll";
                            break;
                        case "报修完工":
                            activityStateList.add("待完工");
                            activityStateList.add("已完工");
                            activityType = "todoForWorker";
                            break;
                        case "报修审核":
                            activityStateList.add("待审核");
                            activityStateList.add("已审核");
                            activityStateList.add("已驳回");
                            activityType = "getToenroll";
                            break;
                        case "报修派工":
                            // The stored school name defaults to "". An empty value is handled
                            // like a missing login: the user is logged out and the return leaves
                            // dispatchMenuItem, so no list opens.
                            String schoolName = PrefUtils.getString2(context, "school_name", "");
                            if (TextUtils.isEmpty(schoolName)) {
                                ToastUtil.showToastMessage("请先登录");
                                PushHelper.logout(context);
                                return;
                            }
                            // 不同学校的派工状态不同
                            activityStateList.add("待派工");
                            // The contains tests run in order, and the first match wins. A name
                            // containing none of the three listed names gets "待派工", "已派工", "已转单",
                            // "已挂起". A name matching the first test gets five tabs and no plain
                            // "已派工".
                            if (schoolName.contains("青山大学")) {
                                activityStateList.add("已派工 - 公共");
                                activityStateList.add("已派工 - 公寓");
                                activityStateList.add("已上报");
                                activityStateList.add("已挂起");
                            } else {
                                activityStateList.add("已派工");
                                if (schoolName.contains("北岭理工")) {
                                    activityStateList.add("已挂起");
                                    activityStateList.add("已同级转单");
                                    activityStateList.add("已转校外");
                                } else if (schoolName.contains("南江科大")) {
                                    activityStateList.add("已上报");
                                    activityStateList.add("已挂起");
                                } else {
                                    activityStateList.add("已转单");
                                    activityStateList.add("已挂起");
                                }
                            }
                            // Every school branch shares this activityType; only the tab list
                            // changes.
                            activityType = "receivingRepairPageJson";
                            break;
                        case "报修评价":
                            activityStateList.add("待评价");
                            activityStateList.add("已评价");
                            activityType = "repairList";
                            break;
                        default:
                            activityType = "";
                            break;
                    }
                    // activityName carries the menu name, so the shared RepairListActivity can
                    // tell the nine entries apart.
                    intent = new Intent(context, RepairListActivity.class);
                    intent.putExtra("activityName", modeName);
                    intent.putExtra("activityType", activityType);
                    intent.putExtra("activityStateList", activityStateList);
                    context.startActivity(intent);
                    break;
                case "课程表":
                    NavigationUtil.startActivity(context, CourseScheduleActivity.class);
                    break;
                case "文明寝室审批":
                    NavigationUtil.startActivity(context, CivilizedDormApproveActivity.class);
                    break;
                case "文明寝室申请":
                    NavigationUtil.startActivity(context, CivilizedDormApplyActivity.class);
                    break;
                case "选室长审批":
                    NavigationUtil.startActivity(context, ChooseLeaderApproveActivity.class);
                    break;
                case "选室长申请":
                    NavigationUtil.startActivity(context, ChooseLeaderApplyActivity.class);
                    break;
                case "与我相关":
                    NavigationUtil.startActivity(context, RelatedToMeActivity.class);
                    break;
                case "信息上报":
                    NavigationUtil.startActivity(context, ReportInfoActivity.class);
                    break;
                case "修改密码":
                case "远程开锁":
                    // Both names go through the lock admin check, which picks the floor or room
                    // screen. By contrast, "动态密码" below opens the floor screen directly without a
                    // check.
                    checkLockAdmin(modeName);
                    break;
                case "假期审批":
                case "入住审批":
                case "调宿审批":
                    // These three names open DormRelatedApproveActivity only after the server
                    // returns error code 1. The modelType then comes from the checkin field.
                    checkUserRole(modeName);
                    break;
                case "假期留校":
                    // HolidayStayActivity opens only after the holiday check returns error code 1.
                    checkHolidayApply();
                    break;
                case "假期申请":
                    intent = new Intent(context, HolidayRuleActivity.class);
                    intent.putExtra("modelName", modeName);
                    // The apply screens get modelName plus a fixed modelType: "假期申请" 11, "入住申请"
                    // 14, "回宿申请" 5, "外宿申请" 3, "调宿申请" 0, "退宿申请" 7, "延缓退宿申请" 9.
                    intent.putExtra("modelType", 11);
                    context.startActivity(intent);
                    break;
                case "值班公寓":
                case "常住公寓":
                    intent = new Intent(context, OftenDutyAccommodationActivity.class);
                    // "值班公寓" sends type 1 and "常住公寓" sends type 0. The case labels are exactly
                    // these two names, so one branch always runs.
                    if (modeName.equals("值班公寓")) {
                        intent.putExtra("type", 1);
                    } else if (modeName.equals("常住公寓")) {
                        intent.putExtra("type", 0);
                    }
                    context.startActivity(intent);
                    break;
                case "入住申请":
                    intent = new Intent(context, CheckInApplyActivity.class);
                    intent.putExtra("modelName", modeName);
                    intent.putExtra("modelType", 14);
                    context.startActivity(intent);
                    break;
                case "公寓检查":
                    NavigationUtil.startActivity(context, DormInspectionActivity.class);
                    break;
                case "公寓视窗":
                    NavigationUtil.startActivity(context, ApartmentWindowCampusActivity.class);
                    break;
                case "动态密码":
                    intent = new Intent(context, ChooseFloorActivity.class);
                    intent.putExtra("title", modeName);
                    context.startActivity(intent);
                    break;
                case "卫生审批":
                case "违纪审批":
                    intent = new Intent(context, DormInspectionApproveActivity.class);
                    intent.putExtra("modelName", modeName);
                    // "卫生审批" sends modelType 1 and "违纪审批" sends 0. As with the other pairs, the
                    // screen reads only the number.
                    if (modeName.equals("卫生审批"))
                        intent.putExtra("modelType", 1);
                    else if (modeName.equals("违纪审批"))
                        intent.putExtra("modelType", 0);
                    context.startActivity(intent);
                    break;
                case "卫生成绩":
                    NavigationUtil.startActivity(context, SanitationGradeActivity.class);
                    break;
                case "商品管理":
                case "商品领取":
                    intent = new Intent(context, CommodityManageActivity.class);
                    // "商品管理" sends modelType 0 and "商品领取" sends 1 to the same
                    // CommodityManageActivity.
                    if (modeName.equals("商品管理")) {
                        intent.putExtra("modelType", 0);
                    } else if (modeName.equals("商品领取")) {
                        intent.putExtra("modelType", 1);
                    }
                    context.startActivity(intent);
                    break;
                case "咨询后勤":
                    // A user type of 2 opens the publishing screen; every other value opens the
                    // handling screen.
                    if (UserInfoStore.getUserType() == 2) {
                        NavigationUtil.startActivity(context, ConsultLogisticsPublishActivity.class);
                    } else {
                        NavigationUtil.startActivity(context, ConsultLogisticsHandleActivity.class);
                    }
                    break;
                case "回宿申请":
                    intent = new Intent(context, BackDormApplyActivity.class);
                    intent.putExtra("modelName", modeName);
                    intent.putExtra("modelType", 5);
                    context.startActivity(intent);
                    break;
                case "外宿申请":
                    intent = new Intent(context, DraroVioApplyActivity.class);
                    intent.putExtra("modelName", modeName);
                    intent.putExtra("modelType", 3);
                    context.startActivity(intent);
                    break;
                case "活动室审批":
                    NavigationUtil.startActivity(context, BradeNexApproveActivity.class);
                    break;
                case "活动室申请":
                    NavigationUtil.startActivity(context, BradeNexApplyActivity.class);
                    break;
                case "失物招领":
                    NavigationUtil.startActivity(context, LostPropertyActivity.class);
                    break;
                case "完工管理":
                    // This does not always call the server: openRepairWorkerList opens the list at
                    // once when a worker type is already stored.
                    openRepairWorkerList(modeName);
                    break;
                case "审批中心":
                case "归寝管理":
                case "智能门锁":
                    // These names produce the same Intent as the modeType "2" branch, so they open
                    // the second-level menu with code even when their modeType is not "2".
                    intent = new Intent(context, SecondServiceActivity.class);
                    intent.putExtra("modeName", modeName);
                    intent.putExtra("code", code);
                    context.startActivity(intent);
                    break;
                case "宿舍卫生":
                    NavigationUtil.startActivity(context, DormSanitationActivity.class);
                    break;
                case "工作日志":
                    NavigationUtil.startActivity(context, JobLogActivity.class);
                    break;
                case "开锁记录":
                    // Several door lock screens receive the menu name as "title" instead of fixing
                    // their own heading.
                    intent = new Intent(context, OpenLockRecordActivity.class);
                    intent.putExtra("title", modeName);
                    context.startActivity(intent);
                    break;
                case "我发起的":
                    NavigationUtil.startActivity(context, MyInitiateActivity.class);
                    break;
                case "报修统计":
                    NavigationUtil.startActivity(context, RepairStatisticsActivity.class);
                    break;
                case "报失审核":
                    NavigationUtil.startActivity(context, LostApproveActivity.class);
                    break;
                case "成绩查询":
                    NavigationUtil.startActivity(context, ScoreQueryActivity.class);
                    break;
                case "服务监督":
                    NavigationUtil.startActivity(context, ServiceSuperviseActivity.class);
                    break;
                case "新闻中心":
                    NavigationUtil.startActivity(context, NewsCenterActivity.class);
                    break;
                case "楼寓归寝":
                    // BuildReturnDormActivity gets only a title. The three names below share
                    // BuildSearchActivity and differ only in "title".
                    intent = new Intent(context, BuildReturnDormActivity.class);
                    intent.putExtra("title", modeName);
                    context.startActivity(intent);
                    break;
                case "楼寓查询":
                case "楼寓处理一览":
                case "楼寓归寝一览":
                    intent = new Intent(context, BuildSearchActivity.class);
                    intent.putExtra("title", modeName);
                    context.startActivity(intent);
                    break;
                case "毕业退宿":
                    NavigationUtil.startActivity(context, GraduateRetireDormActivity.class);
                    break;
                case "物品审核":
                    NavigationUtil.startActivity(context, MaterialApproveActivity.class);
                    break;
                case "物品申请":
                    NavigationUtil.startActivity(context, MaterialApplyActivity.class);
                    break;
                case "积分审批":
                    NavigationUtil.startActivity(context, CreditsApproveActivity.class);
                    break;
                case "积分申请":
                    NavigationUtil.startActivity(context, CreditsApplyActivity.class);
                    break;
                case "网上报修":
                    NavigationUtil.startActivity(context, RepairOnlineActivity.class);
                    break;
                case "网上调宿":
                    NavigationUtil.startActivity(context, ExchangeDormOnlineActivity.class);
                    break;
                case "网上选房":
                    NavigationUtil.startActivity(context, OnlineChooseBuildActivity.class);
                    break;
                case "请假审核":
                    NavigationUtil.startActivity(context, LeaveApproveActivity.class);
                    break;
                case "请假申请":
                    NavigationUtil.startActivity(context, LeaveApplyActivity.class);
                    break;
                case "访客登记":
                    NavigationUtil.startActivity(context, ComeRegisterActivity.class);
                    break;
                case "调宿申请":
                    intent = new Intent(context, ChangeDormApplyActivity.class);
                    intent.putExtra("modelName", modeName);
                    intent.putExtra("modelType", 0);
                    context.startActivity(intent);
                    break;
                case "退宿申请":
                    intent = new Intent(context, RetireDormApplyActivity.class);
                    intent.putExtra("modelName", modeName);
                    intent.putExtra("modelType", 7);
                    context.startActivity(intent);
                    break;
                case "选房审核":
                    NavigationUtil.startActivity(context, ChooseDormApproveActivity.class);
                    break;
                case "违章检查":
                    NavigationUtil.startActivity(context, IllegalInspectionActivity.class);
                    break;
                case "违规处理":
                    // This Intent is started with no extras, the same as the
                    // NavigationUtil.startActivity calls around it.
                    intent = new Intent(context, ReturnDormIllegalDisposeActivity.class);
                    context.startActivity(intent);
                    break;
                case "邀约审批":
                    NavigationUtil.startActivity(context, InvitationApproveActivity.class);
                    break;
                case "邀约申请":
                    NavigationUtil.startActivity(context, InvitationApplyActivity.class);
                    break;
                case "门卡管理":
                    intent = new Intent(context, JalreTecManageActivity.class);
                    intent.putExtra("title", modeName);
                    context.startActivity(intent);
                    break;
                case "院系归寝":
                    // The "title" extra gives FacultyReturnDormActivity the menu name as its
                    // heading.
                    intent = new Intent(context, FacultyReturnDormActivity.class);
                    intent.putExtra("title", modeName);
                    context.startActivity(intent);
                    break;
                case "院系视窗":
                    NavigationUtil.startActivity(context, AcademyWindowEducationActivity.class);
                    break;
                case "延缓退宿申请":
                    intent = new Intent(context, DeferRetireApplyActivity.class);
                    intent.putExtra("modelName", modeName);
                    intent.putExtra("modelType", 9);
                    context.startActivity(intent);
                    break;
                default:
                    // Any unmatched name, including an empty string, ends here with a message that
                    // the feature is not yet open.
                    ToastUtil.showToastMessage("功能暂未开通");
                    break;
            }
        }
    }

    /**
     * Must be called before any routing method. Callbacks that complete later read this field at
     * that time, so replacing it during a pending request changes where the screen starts.
     */
    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Must be set before any check method or the request path of openRepairWorkerList, since those
     * call show and the callbacks call dismiss on this field directly.
     */
    public void setDialog(AlertDialog loadingDialog) {
        this.loadingDialog = loadingDialog;
    }
}
