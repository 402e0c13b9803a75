/*
 * Shows a list of visitor entries as RecyclerView rows, each with a photo, name, mobile, academy,
 * building and an editable visitor number. Binding links each entry and its holder both ways, and
 * the holder exposes its views through getters. Typing a number stores it on the bound entry and
 * asks that entry to load its details. The first row's add control appends a new entry that
 * carries the adapter's loading dialog, and each other row's remove control drops that row.
 */
package app.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AlertDialog;

import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.entity.InvitationVisitorInfo;

import app.base.BaseRecyclerAdapter;
import app.image.HttpClient;

import java.util.List;

public class InvitationVisitorAdapter extends BaseRecyclerAdapter<InvitationVisitorInfo, InvitationVisitorAdapter.VisitorViewHolder> {

    /**
     * Handed to each entry created by the add control; until setLoadingDialog is called, new
     * entries receive null.
     */
    private AlertDialog loadingDialog;

    public InvitationVisitorAdapter(Context context, List<InvitationVisitorInfo> dataList) {
        super(context, dataList);
    }

    @Override
    public void onBindItem(VisitorViewHolder holder, int position) {
        // Only the row at position 0 offers add, and every later row offers remove, so the first
        // entry can never be removed from the list.
        if (position == 0) {
            holder.addButton.setVisibility(View.VISIBLE);
            holder.reduceButton.setVisibility(View.GONE);
        } else {
            holder.reduceButton.setVisibility(View.VISIBLE);
            holder.addButton.setVisibility(View.GONE);
        }
        //访问者
        InvitationVisitorInfo itemData = data.get(position);
        // The holder keeps the entry currently bound so that its watcher edits this entry and not
        // the one it showed before being recycled.
        holder.visitorInfo = itemData;
        itemData.setMyViewHolder(holder);
        //访问者照片
        HttpClient.getInstance().loadRoundedImage(itemData.getVisitor_image(), R.mipmap.def_image, 3, holder.visitorImage);
        //访问者名称
        holder.visitorName.setText(itemData.getVisitor_name());
        //访问者手机号码
        holder.visitorMobile.setText(itemData.getVisitor_mobile());
        //学院名称
        holder.academyName.setText(itemData.getAcademy_name());
        //楼宇名称
        holder.buildName.setText(itemData.getBuild_name());
        //访问者编号
        String num = holder.visitorNumInput.getText().toString().trim();
        String visitorNum = itemData.getVisitor_num();
        // setText always fires afterTextChanged. Say a recycled row shows "A12" and is bound to an
        // entry holding "B7": the flag becomes false, and the watcher clears it and returns
        // without touching the entry. If both values match, the flag stays true, so the watcher
        // stores the same number and calls loadVisitorInfo. A null number never equals the field
        // text, so that case is skipped.
        holder.textWatcherEnabled = TextUtils.equals(num, visitorNum);
        holder.visitorNumInput.setText(visitorNum);
    }

    @Override
    public VisitorViewHolder onCreateItem(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_invitation_visitor, parent, false);
        return new VisitorViewHolder(view);
    }

    public class VisitorViewHolder extends RecyclerView.ViewHolder {
        private InvitationVisitorInfo visitorInfo;
        private EditText visitorNumInput;//访问者编号
        /**
         * Starts true so that edits made before any bind reach the entry.
         */
        private boolean textWatcherEnabled = true;

        public VisitorViewHolder(@NonNull View itemView) {
            super(itemView);
            addButton = itemView.findViewById(R.id.tv_add_visitor);
            reduceButton = itemView.findViewById(R.id.tv_reduce_visitor);
            visitorImage = itemView.findViewById(R.id.iv_visitor_image);
            visitorNumInput = itemView.findViewById(R.id.et_visitor_num);
            visitorName = itemView.findViewById(R.id.tv_visitor_name);
            visitorMobile = itemView.findViewById(R.id.tv_visitor_mobile);
            academyName = itemView.findViewById(R.id.tv_academy_name);
            buildName = itemView.findViewById(R.id.tv_build_name);
            // Listeners are attached once per holder and read the adapter position at click time,
            // so they follow rebinding and moves.
            itemView.setOnClickListener(this::onItemClicked);
            addButton.setOnClickListener(this::onAddClicked);
            reduceButton.setOnClickListener(this::onReduceClicked);
            visitorNumInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // skip the change caused by binding a different value
                    if (!textWatcherEnabled) {
                        textWatcherEnabled = true;
                        return;
                    }
                    // Before the first bind there is no entry yet, so it is fetched by the
                    // holder's current adapter position.
                    if (visitorInfo == null) {
                        visitorInfo = getItem(getAdapterPosition());
                    }
                    // The trimmed text is stored, so surrounding spaces never reach the entry.
                    visitorInfo.setVisitor_num(s.toString().trim());
                    visitorInfo.loadVisitorInfo();
                }
            });
        }

        private TextView addButton;//添加按钮
        private TextView reduceButton;//减少按钮
        private ImageView visitorImage;//访问者照片
        private TextView visitorName;//访问者名称
        private TextView visitorMobile;//访问者电话
        private TextView academyName;//学院名称
        private TextView buildName;//楼宇名称

        public InvitationVisitorInfo getVisitorInfo() {
            return visitorInfo;
        }

        public ImageView getVisitorImage() {
            return visitorImage;
        }

        public TextView getAcademyName() {
            return academyName;
        }

        public TextView getBuildName() {
            return buildName;
        }

        public TextView getVisitorMobile() {
            return visitorMobile;
        }

        public TextView getVisitorName() {
            return visitorName;
        }

        private void onItemClicked(View v) {
            if (itemClickListener != null) {
                // RecyclerView reports -1 as the adapter position while the row is being removed,
                // and that value is passed on unchanged.
                itemClickListener.onItemClick(getAdapterPosition());
            }
        }

        private void onAddClicked(View v) {
            InvitationVisitorInfo invitationVisitorInfo = new InvitationVisitorInfo();
            // The new entry gets whatever dialog the adapter holds at click time.
            invitationVisitorInfo.setLoadingDialog(loadingDialog);
            addItem(invitationVisitorInfo);
        }

        private void onReduceClicked(View v) {
            int adapterPosition = getAdapterPosition();
            // The position is read at click time, because rows shift after earlier items are added
            // or removed.
            removeItem(adapterPosition);
        }
    }

    /**
     * Call this before the user can press add so that new entries get a dialog.
     */
    public void setLoadingDialog(AlertDialog loadingDialog) {
        this.loadingDialog = loadingDialog;
    }
}
