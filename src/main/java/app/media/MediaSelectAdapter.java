/*
 * Editable grid for choosing up to maxCount media items, with an add tile after the last item
 * while there is room. getItemCount and getItemViewType together decide whether that trailing tile
 * exists. Taps on a tile's image go to addListener for the add tile or to mediaListener for an
 * item. The clear button goes to clearListener, which removes the item. The constructor installs
 * the default clear and media listeners, but addListener must be set by the caller.
 * buildUploadParams turns the selected items into the name-to-file map that HttpClient.doUpload
 * sends.
 */
package app.media;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.frame.media.entity.MediaInfo;

import app.common.util.DateUtils;
import app.base.BaseRecyclerAdapter;
import app.image.HttpClient;
import app.core.init.FileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MediaSelectAdapter extends BaseRecyclerAdapter<MediaInfo, MediaSelectAdapter.MediaSelectViewHolder> {
    public MediaSelectAdapter.AddListener addListener;
    public MediaSelectAdapter.ClearListener clearListener;
    public MediaSelectAdapter.MediaClickListener mediaListener;
    /**
     * Once data holds this many items, the add tile disappears.
     */
    public int maxCount = 9;
    /**
     * 20 * 1024 * 1024 = 20,971,520 bytes, read by callers through getMaxSize.
     */
    public long maxSize = 20 * 1024 * 1024;

    public MediaSelectAdapter(Activity context, List<MediaInfo> data) {
        super(context, data);
        setListener();
    }

    /**
     * Called from the constructor so item taps and clearing work without setup; both fields are
     * public and can be replaced afterwards.
     */
    public final void setListener() {
        clearListener = (position -> removeItem(position));
        mediaListener = ((position, view) -> handleItemClick(position, view));
    }

    public void setAddListener(MediaSelectAdapter.AddListener listener) {
        this.addListener = listener;
    }

    // 最后一项为添加按钮（类型 0）
    @Override
    public int getItemViewType(int position) {
        // The position equal to data.size() is the add tile (0), and any earlier position is an
        // item (1). With null data every position is 0.
        return data != null && position != data.size() ? 1 : 0;
    }

    @Override
    public int getItemCount() {
        // Null data gives one add tile, and fewer than maxCount items gives size + 1 so the add
        // tile follows. Otherwise the add tile is dropped: with maxCount 9, 3 items give 4 tiles,
        // while 9 items give 9 tiles and position 9 never exists.
        return data == null ? 1 : data.size() < maxCount ? data.size() + 1 : data.size();
    }

    @Override
    public void onBindItem(MediaSelectAdapter.MediaSelectViewHolder holder, int position) {
        if (getItemViewType(position) == 0) {
            // The add tile hides the item decorations, because a recycled holder may still show a
            // previous item's.
            holder.clearButton.setVisibility(View.GONE);
            holder.sizeText.setVisibility(View.GONE);
            holder.desLayout.setVisibility(View.GONE);
            holder.mediaImage.setImageResource(R.mipmap.add_img);
        } else {
            MediaInfo media = data.get(position);
            holder.clearButton.setVisibility(View.VISIBLE);
            holder.sizeText.setVisibility(View.VISIBLE);
            holder.sizeText.setText(FileUtils.formatFileSize(media.getSize()));
            holder.desLayout.setVisibility(View.VISIBLE);
            // Unlike the preview adapter, a stored type of 0 is not derived from the URL here, so
            // it falls to the generic file icon.
            int mediaType = media.getType();
            if (mediaType == 1) {
                holder.desIcon.setVisibility(View.GONE);
                holder.desText.setText(media.getName());
                HttpClient.getInstance().loadMedia(media, R.mipmap.def_image, holder.mediaImage);
            } else if (mediaType == 2) {
                holder.desIcon.setVisibility(View.VISIBLE);
                holder.desIcon.setImageResource(R.mipmap.picture_video);
                // Video and audio show a duration formatted from milliseconds; images and
                // documents show the name instead.
                holder.desText.setText(DateUtils.formatMilliseconds(media.getDuration()));
                HttpClient.getInstance().loadMedia(media, R.mipmap.def_image, holder.mediaImage);
            } else if (mediaType == 3) {
                holder.desIcon.setVisibility(View.VISIBLE);
                holder.desIcon.setImageResource(R.mipmap.picture_audio);
                holder.desText.setText(DateUtils.formatMilliseconds(media.getDuration()));
                holder.mediaImage.setImageResource(R.drawable.vector_audio_picker);
            } else {
                holder.desIcon.setVisibility(View.GONE);
                holder.desText.setText(media.getName());
                if (mediaType == 4) {
                    holder.mediaImage.setImageResource(R.drawable.vector_word_picker);
                } else if (mediaType == 5) {
                    holder.mediaImage.setImageResource(R.drawable.vector_excel_picker);
                } else if (mediaType == 6) {
                    holder.mediaImage.setImageResource(R.drawable.vector_ppt_picker);
                } else if (mediaType == 7) {
                    holder.mediaImage.setImageResource(R.drawable.vector_txt_picker);
                } else if (mediaType == 8) {
                    holder.mediaImage.setImageResource(R.drawable.vector_pdf_picker);
                } else if (mediaType == 9) {
                    holder.mediaImage.setImageResource(R.drawable.vector_rar_picker);
                } else {
                    holder.mediaImage.setImageResource(R.drawable.vector_file_picker);
                }
            }
        }
    }

    @Override
    public MediaSelectAdapter.MediaSelectViewHolder onCreateItem(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_media_add, parent, false);
        return new MediaSelectAdapter.MediaSelectViewHolder(view);
    }

    /**
     * Copies data in order, skipping any item equal (by MediaInfo.equals) to one already added, so
     * the result has no duplicates; null data gives an empty list.
     */
    public List<MediaInfo> getSelectedMedia() {
        List<MediaInfo> selectedMedia = new ArrayList<>();
        if (this.data != null) {
            for (MediaInfo media : this.data) {
                if (!selectedMedia.contains(media)) {
                    selectedMedia.add(media);
                }
            }
        }
        return selectedMedia;
    }

    /**
     * Chooses the action by the stored type: 1 previews within the whole list, 2 and 3 play, and
     * anything else is opened.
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

    public long getMaxSize() {
        return maxSize;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public class MediaSelectViewHolder extends RecyclerView.ViewHolder {
        public final TextView sizeText;
        public final ImageView clearButton;
        public final ImageView mediaImage;
        public final ImageView desIcon;
        public final TextView desText;
        public final LinearLayout desLayout;

        public MediaSelectViewHolder(View itemView) {
            super(itemView);
            mediaImage = itemView.findViewById(R.id.iv_media);
            clearButton = itemView.findViewById(R.id.iv_clear_media);
            desLayout = itemView.findViewById(R.id.ll_media_des);
            desIcon = itemView.findViewById(R.id.iv_media_des);
            desText = itemView.findViewById(R.id.tv_media_des);
            sizeText = itemView.findViewById(R.id.tv_media_size);
            mediaImage.setOnClickListener(v -> onMediaItemClick(v));
            clearButton.setOnClickListener(v -> onClearClick(v));
        }

        private void onMediaItemClick(View view) {
            // The holder's view type is the one it was bound with, so the add tile and items are
            // told apart without reading data.
            if (getItemViewType() == 0) {
                if (addListener != null) {
                    // addListener stays null until setAddListener is called, so the add tile does
                    // nothing before then.
                    addListener.onAdd(getAdapterPosition());
                }
            } else if (mediaListener != null) {
                mediaListener.onMediaClick(getAdapterPosition(), mediaImage);
            }
        }

        private void onClearClick(View view) {
            if (clearListener != null) {
                clearListener.onClear(getAdapterPosition());
            }
        }
    }

    /**
     * Keys are item names, so a later item with the same name replaces the earlier entry in the
     * HashMap. Items with a URL become File objects on that path. Items with only a Uri are opened
     * as an InputStream through the ContentResolver, which doUpload sends as octet-stream named by
     * the key.
     */
    public Map<String, Object> buildUploadParams() {
        Map<String, Object> params = new HashMap<>();
        List<MediaInfo> selectedMedia = getSelectedMedia();
        for (MediaInfo media : selectedMedia) {
            if (!TextUtils.isEmpty(media.getUrl())) {
                params.put(media.getName(), new File(media.getUrl()));
            } else {
                try {
                    InputStream stream = context.getContentResolver().openInputStream(media.getUri());
                    params.put(media.getName(), stream);
                } catch (FileNotFoundException e) {
                    // An item that can't be read is still sent, as a file that isn't there, so
                    // the upload fails and the screen reports it instead of sending the rest.
                    params.put(media.getName(), new File(String.valueOf(media.getUri().getPath())));
                }
            }
        }
        return params;
    }

    public interface ClearListener {
        void onClear(int pos);
    }

    public interface AddListener {
        void onAdd(int pos);
    }

    public interface MediaClickListener {
        void onMediaClick(int pos, View view);
    }

}
