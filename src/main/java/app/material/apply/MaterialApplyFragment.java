/*
 * Builds a material request form: it shows today's date and the user's name and code fetched over
 * the network, a list of goods picked on a separate add screen, a remark field and a submit
 * button. Items come back through onActivityResult and are merged into the adapter's list. Edit
 * mode, toggled by editView, shows the select-all and delete controls, and it is switched off
 * before adding or submitting. Submitting sends the list as three parallel comma-separated
 * parameters, and the callbacks update submitState and, on success, clear the form and notify the
 * host activity.
 */
package app.material.apply;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.activity.repair.material.MaterialAddActivity;
import com.gardavan.smartlogistics.activity.repair.material.MaterialDetailActivity;
import com.gardavan.smartlogistics.entity.GoodInfo;
import com.gardavan.smartlogistics.entity.UserInfo;
import com.gardavan.smartlogistics.frame.entity.ResultInfo;

import app.adapter.MaterialApplyAdapter;
import app.base.BaseStatusFragment;
import app.common.util.DateUtils;
import app.image.HttpClient;
import app.image.NetworkUtils;
import app.util.RecyclerViewUtil;
import app.util.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MaterialApplyFragment extends BaseStatusFragment {

    /**
     * Request code that onActivityResult matches to recognise results coming back from the add
     * screen.
     */
    private final static int REQUEST_CODE_ADD = 0;

    public TextView dateView, nameView, numberView, editView;

    public LinearLayout materialLayout, remarkLayout;

    public EditText remarkEdit;

    public ImageView deleteView, selectAllView;
    public RecyclerView recyclerView;
    public MaterialApplyAdapter adapter;

    public Button submitButton;

    /**
     * 当前模式，0：普通模式，1：编辑模式
     */
    public int mode = 0;
    /**
     * 当前提交状态，0：未提交，1：正在提交，2：提交成功，3：提交失败
     */
    public int submitState = 0;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is returned rather than attached to container, because attachToRoot is false.
        View view = inflater.inflate(R.layout.fragment_material_apply, container, false);
        dateView = view.findViewById(R.id.tv_apply_date);
        nameView = view.findViewById(R.id.tv_apply_name);
        numberView = view.findViewById(R.id.tv_apply_number);
        materialLayout = view.findViewById(R.id.ll_apply_material);
        editView = view.findViewById(R.id.tv_edit);
        deleteView = view.findViewById(R.id.iv_delete);
        selectAllView = view.findViewById(R.id.iv_all_selected);
        recyclerView = view.findViewById(R.id.rv_material);
        remarkLayout = view.findViewById(R.id.ll_remark);
        remarkEdit = view.findViewById(R.id.et_remark);
        submitButton = view.findViewById(R.id.btn_submit);
        return view;
    }

    @Override
    public void initView() {
        // The date is filled once when the view is set up and is not refreshed afterwards.
        dateView.setText(DateUtils.getCurrentDate());
        RecyclerViewUtil.setLinearLayoutManager(activity, recyclerView);
        // The adapter starts with null data, which is why later code checks getData for null
        // before using it.
        adapter = new MaterialApplyAdapter(activity, null);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initListener() {
        // Edit mode can only be toggled while the list has items. An empty list shows a toast
        // instead, so edit mode is never entered with nothing to select.
        editView.setOnClickListener(v -> {
            List<GoodInfo> data = adapter.getData();
            if (data != null && data.size() > 0) {
                if (mode == 0) {
                    setEditMode(1);
                } else {
                    setEditMode(0);
                }
            } else {
                ToastUtil.showToastMessage("\u8bf7\u5148\u6dfb\u52a0\u7269\u54c1");
            }
        });
        // Keeps the select-all icon in sync with the rows. With 3 items it is highlighted only
        // when all 3 are selected, and unchecking one of them clears it.
        adapter.setCheckListener((position, selected) -> {
            List<GoodInfo> selectedList = adapter.getSelectedItems();
            List<GoodInfo> allList = adapter.getData();
            selectAllView.setSelected(selectedList.size() == allList.size());
        });
        selectAllView.setOnClickListener(v -> {
            // The old state is read before it is flipped, so the branch acts on the new state: an
            // icon that was unselected becomes selected and selects every row.
            boolean selected = selectAllView.isSelected();
            selectAllView.setSelected(!selected);
            if (!selected) {
                adapter.selectAll();
            } else {
                adapter.deselectAll();
            }
        });
        deleteView.setOnClickListener(v -> {
            List<GoodInfo> selectedList = adapter.getSelectedItems();
            if (selectedList != null && selectedList.size() > 0) {
                adapter.removeData(selectedList);
                List<GoodInfo> list = adapter.getData();
                // When deleting empties the list, edit mode is left so the delete and select-all
                // controls are hidden again.
                if (list == null || list.size() <= 0) {
                    setEditMode(0);
                }
            } else {
                ToastUtil.showToastMessage("\u8bf7\u9009\u62e9\u8981\u5220\u9664\u7684\u7269\u54c1");
            }
        });
        // Leaves edit mode, hides the keyboard through onInitData and moves focus off the remark
        // field before opening the add screen. Its result arrives in onActivityResult under
        // REQUEST_CODE_ADD.
        materialLayout.setOnClickListener(v -> {
            if (mode == 1) {
                setEditMode(0);
            }
            onInitData();
            remarkLayout.requestFocus();
            Intent addIntent = new Intent(activity, MaterialAddActivity.class);
            startActivityForResult(addIntent, REQUEST_CODE_ADD);
        });
        submitButton.setOnClickListener(v -> {
            // Edit mode is turned off first so the selection controls are hidden while the request
            // runs.
            if (mode == 1) setEditMode(0);
            submitMaterials();
        });
        adapter.setOnItemClickListener(position -> {
            // The tapped item is passed to the detail screen under the "goodInfo" extra.
            GoodInfo materialItem = adapter.getItem(position);
            Intent detailIntent = new Intent(activity, MaterialDetailActivity.class);
            detailIntent.putExtra("goodInfo", materialItem);
            startActivity(detailIntent);
        });
    }

    @Override
    public void onInitData() {
        // Hides the soft keyboard for remarkEdit's window. It does nothing while the fragment has
        // no activity.
        if (activity != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(remarkEdit.getWindowToken(), 0);
            }
        }
    }

    @Override
    public void onRetry() {
        // Resets the form, for example after a successful submit: it leaves edit mode, clears the
        // list and empties the remark. The date and user info stay as they are.
        if (mode == 1) setEditMode(0);
        adapter.clearData();
        remarkEdit.setText("");
    }

    @Override
    public void onLazyLoad() {
        // 状态：0 默认，1 加载中，2 成功，3 失败
        if (status == 0 || status == 3) {
            // The request runs only from the default or failed state. Status 1 blocks a duplicate
            // request while loading, and status 2 means the data is already loaded.
            status = 1;
            loadingDialog.show();
            requestUserInfo();
        }
    }

    public final void requestUserInfo() {
        String url = NetworkUtils.buildUserUrl(String.format("Hall/api/%s", "getPersonInformation"));
        HttpClient.getInstance().httpGet(url, null, new UserInfoCallback());
    }

    public final void setEditMode(int mode) {
        // Mode 0 leaves edit mode and also clears the select-all highlight. Any other value enters
        // mode 1. The adapter is given the same mode so its rows match.
        if (mode == 0) {
            this.mode = 0;
            editView.setText("\u7f16\u8f91");
            deleteView.setVisibility(View.GONE);
            selectAllView.setVisibility(View.GONE);
            selectAllView.setSelected(false);
            adapter.setMode(0);
        } else {
            this.mode = 1;
            editView.setText("\u53d6\u6d88");
            deleteView.setVisibility(View.VISIBLE);
            selectAllView.setVisibility(View.VISIBLE);
            adapter.setMode(1);
        }
    }

    public final void submitMaterials() {
        // Blocks a second submit while one is in flight. States 0, 2 and 3 all allow a new
        // attempt.
        if (submitState == 1) return;
        List<GoodInfo> list = adapter.getData();
        if (list != null && list.size() > 0) {
            loadingDialog.show();
            submitState = 1;
            String url = NetworkUtils.buildUserUrl(String.format("service/api/%s", "goodsApplySave"));
            Map<String, String> params = new HashMap<>();
            StringBuilder houseIds = new StringBuilder();
            StringBuilder goodsIds = new StringBuilder();
            StringBuilder goodsNums = new StringBuilder();
            // The three lists are built position by position and separated by commas, with no
            // comma after the last item. For example, items (house 5, id 11, count 2) and (house
            // 7, id 12, count 1) give "5,7", "11,12" and "2,1".
            for (int i = 0; i < list.size(); i++) {
                GoodInfo item = list.get(i);
                houseIds.append(item.getHouseId());
                goodsIds.append(item.getId());
                goodsNums.append(item.getCount());
                if (i != list.size() - 1) {
                    houseIds.append(",");
                    goodsIds.append(",");
                    goodsNums.append(",");
                }
            }
            params.put("houseIds", houseIds.toString());
            params.put("goodsIds", goodsIds.toString());
            params.put("goodsNums", goodsNums.toString());
            // The remark is trimmed, so a remark of only blanks is sent as an empty string.
            params.put("remark", remarkEdit.getText().toString().trim());
            HttpClient.getInstance().httpGet(url, params, new SubmitCallback());
        } else {
            ToastUtil.showToastMessage("\u8bf7\u5148\u6dfb\u52a0\u7269\u54c1");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_ADD) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                List<GoodInfo> addList = (List<GoodInfo>) data.getSerializableExtra("materialList");
                if (addList != null && addList.size() > 0) {
                    List<GoodInfo> currentList = adapter.getData();
                    // Returned items are merged into a non-empty list. A match found by indexOf,
                    // which uses GoodInfo's equals, has the two counts added and capped at
                    // remainNum: existing 3 plus added 4 with remainNum 5 gives 5. Items with no
                    // match are appended. Selection flags are cleared so merged items do not show
                    // as checked.
                    if (currentList != null && currentList.size() > 0) {
                        for (GoodInfo item : addList) {
                            item.setSelected(false);
                            int index = currentList.indexOf(item);
                            if (index >= 0) {
                                GoodInfo info = currentList.get(index);
                                int requestNum = info.getCount() + item.getCount();
                                if (requestNum > info.getRemainNum()) {
                                    requestNum = info.getRemainNum();
                                }
                                info.setCount(requestNum);
                            } else {
                                currentList.add(item);
                            }
                        }
                        // Redraws the list after the count changes and additions above.
                        adapter.notifyDataSetChanged();
                    } else {
                        // With an empty list the returned items are added as they are, with no
                        // merging or capping.
                        for (GoodInfo item : addList) {
                            item.setSelected(false);
                        }
                        adapter.addAll(addList);
                    }
                }
            }
        }
    }

    /**
     * Fills in the user's name and code. A null parse result is treated like a network error and
     * sets status 3, so the next onLazyLoad retries.
     */
    public class UserInfoCallback implements HttpClient.ResultCallback {

        @Override
        public void onSuccess(String json) {
            loadingDialog.dismiss();
            UserInfo userInfo = JSON.parseObject(json, UserInfo.class);
            if (userInfo != null) {
                status = 2;
                nameView.setText(userInfo.getName());
                numberView.setText(userInfo.getCode());
            } else {
                status = 3;
                NetworkUtils.showNetworkMessage("\u83b7\u53d6\u6570\u636e\u5931\u8d25");
            }
        }

        @Override
        public void onError(Throwable t, boolean ok4xx) {
            loadingDialog.dismiss();
            status = 3;
            NetworkUtils.showNetworkMessage("\u83b7\u53d6\u6570\u636e\u5931\u8d25");
        }

    }

    /**
     * Only errorCode 1 counts as success. It resets the form through onRetry and tells the host
     * activity through onDataChanged. Any other code gives submitState 3 and shows the server's
     * message, or a fixed message when that is empty. The loading dialog is dismissed on every
     * path.
     */
    public class SubmitCallback implements HttpClient.ResultCallback {

        @Override
        public void onSuccess(String json) {
            loadingDialog.dismiss();

            ResultInfo resultInfo = JSON.parseObject(json, ResultInfo.class);
            // These defaults send a null parse result into the failure branch with the fixed
            // message.
            String errMsg = "";
            int errCode = 0;
            if (resultInfo != null) {
                errMsg = resultInfo.getErrorMessage();
                errCode = resultInfo.getErrorCode();
            }

            if (errCode == 1) {
                submitState = 2;
                ToastUtil.showToastMessage("\u63d0\u4ea4\u6210\u529f");
                onRetry();
                activity.onDataChanged();
            } else {
                submitState = 3;

                if (TextUtils.isEmpty(errMsg)) {
                    NetworkUtils.showNetworkMessage("\u63d0\u4ea4\u5931\u8d25");
                } else {
                    NetworkUtils.showNetworkMessage(errMsg);
                }
            }
        }

        @Override
        public void onError(Throwable t, boolean ok4xx) {
            loadingDialog.dismiss();

            submitState = 3;

            NetworkUtils.showNetworkMessage("\u63d0\u4ea4\u5931\u8d25");
        }

    }

}
