/*
 * Read-only grid adapter for MediaInfo items. Binding picks a numeric type, derived from the URL
 * when the stored type is 0. Types 1 and 2 get a loaded thumbnail, type 3 a fixed audio drawable,
 * 4 to 9 document icons, and anything else a generic file icon. A click on a row goes through the
 * ViewHolder to itemClickListener. By default that listener opens a photo preview, video or audio
 * playback, or an external open, chosen by the item's stored type.
 */
package app.media;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.frame.media.entity.MediaInfo;

import app.base.BaseRecyclerAdapter;
import app.image.HttpClient;

import java.util.List;

public class MediaPreviewAdapter extends BaseRecyclerAdapter<MediaInfo, MediaPreviewAdapter.MediaPreviewViewHolder> {
    /**
     * Public, so callers can replace it; if it is set to null, rows ignore clicks.
     */
    public ItemClickListener itemClickListener = (position, view) -> handleItemClick(position, view);

    public MediaPreviewAdapter(Activity context, List<MediaInfo> data) {
        super(context, data);
    }

    @Override
    public void onBindItem(MediaPreviewAdapter.MediaPreviewViewHolder holder, int position) {
        MediaInfo media = data.get(position);
        // Always shown, since every item gets a label below.
        holder.typeLayout.setVisibility(View.VISIBLE);
        // The view named for duration shows the file name taken from the URL.
        holder.durationText.setText(MediaUtils.getFileName(media.getUrl()));
        // 类型未知时根据地址判断
        int type = media.getType() == 0 ? MediaUtils.getFileType(media.getUrl()) : media.getType();
        // Types 1 and 2 both load a thumbnail through HttpClient.loadMedia; only type 2 also shows
        // the video badge.
        if (type == 1) {
            holder.typeIcon.setVisibility(View.GONE);
            HttpClient.getInstance().loadMedia(media, R.mipmap.def_image, holder.thumbnail);
        } else if (type == 2) {
            holder.typeIcon.setVisibility(View.VISIBLE);
            holder.typeIcon.setImageResource(R.mipmap.picture_video);
            HttpClient.getInstance().loadMedia(media, R.mipmap.def_image, holder.thumbnail);
        } else if (type == 3) {
            holder.typeIcon.setVisibility(View.VISIBLE);
            holder.typeIcon.setImageResource(R.mipmap.picture_audio);
            holder.thumbnail.setImageResource(R.drawable.vector_audio_picker);
        } else {
            holder.typeIcon.setVisibility(View.GONE);
            if (type == 4) {
                holder.thumbnail.setImageResource(R.drawable.vector_word_picker);
            } else if (type == 5) {
                holder.thumbnail.setImageResource(R.drawable.vector_excel_picker);
            } else if (type == 6) {
                holder.thumbnail.setImageResource(R.drawable.vector_ppt_picker);
            } else if (type == 7) {
                holder.thumbnail.setImageResource(R.drawable.vector_txt_picker);
            } else if (type == 8) {
                holder.thumbnail.setImageResource(R.drawable.vector_pdf_picker);
            } else if (type == 9) {
                holder.thumbnail.setImageResource(R.drawable.vector_rar_picker);
            } else {
                holder.thumbnail.setImageResource(R.drawable.vector_file_picker);
            }
        }
    }

    @Override
    public MediaPreviewAdapter.MediaPreviewViewHolder onCreateItem(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_media_show, parent, false);
        return new MediaPreviewAdapter.MediaPreviewViewHolder(view);
    }

    /**
     * Uses the stored type only, without the URL fallback used in binding, so an item stored as 0
     * goes to openMedia whatever its thumbnail showed.
     */
    private void handleItemClick(int position, View view) {
        MediaInfo media = getItem(position);
        int type = media.getType();
        if (type == 1) {
            MediaUtils.startPhotoPreview(context, getData(), media, view);
        } else if (type == 2) {
            MediaUtils.playVideo(context, media);
        } else if (type == 3) {
            MediaUtils.playAudio(context, media);
        } else {
            MediaUtils.openMedia(context, media);
        }
    }

    public class MediaPreviewViewHolder extends RecyclerView.ViewHolder {
        public TextView durationText;
        public ImageView thumbnail;
        public LinearLayout typeLayout;
        public ImageView typeIcon;

        public MediaPreviewViewHolder(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.iv_media);
            typeLayout = view.findViewById(R.id.ll_media_type);
            typeIcon = view.findViewById(R.id.iv_media_type);
            durationText = view.findViewById(R.id.tv_media_duration);
            // The whole row is clickable, but onViewClick reports the thumbnail as the clicked
            // view.
            view.setOnClickListener(v -> onViewClick(v));
        }

        private void onViewClick(View view) {
            if (itemClickListener != null) {
                // getAdapterPosition gives RecyclerView.NO_POSITION (-1) if the row is no longer
                // bound, and that value is passed on as is.
                itemClickListener.onItemClick(getAdapterPosition(), thumbnail);
            }
        }
    }

    public interface ItemClickListener {
        void onItemClick(int position, View view);
    }
}
