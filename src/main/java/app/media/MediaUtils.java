/*
 * Picks, converts and opens attachments for a MediaSelectAdapter, using static methods that hold
 * no state of their own. Items are picked through a PictureSelector image gallery, the
 * FilePickerManager picker or the system document picker. Results come back either through a
 * callback or through onActivityResult, which handleActivityResult routes by request codes 188 and
 * 10401. Each result becomes a MediaInfo with name, size, type code and, for video or audio, a
 * duration, and checkAndAddAttachments applies the adapter's total-size limit before adding it.
 * The viewing side either sends an ACTION_VIEW intent or starts the in-app audio, video or photo
 * screens with the MediaInfo as an extra.
 */
package app.media;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.gardavan.smartlogistics.MyApplication;
import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.frame.media.AudioPlayActivity;
import com.gardavan.smartlogistics.frame.media.PhotoPreviewActivity;
import com.gardavan.smartlogistics.frame.media.VideoPlayActivity;
import com.gardavan.smartlogistics.frame.media.entity.MediaInfo;
import com.luck.picture.lib.PictureSelectionModel;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;

import app.core.init.FileUtils;
import app.util.ToastUtil;

import me.rosuh.filepicker.config.FilePickerManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import me.rosuh.filepicker.config.FilePickerConfig;

public class MediaUtils {

    // 转换为MediaInfo列表
    public static List<MediaInfo> convertMedia(List<LocalMedia> list) {
        // Gives the same result as convertLocalMedia, including null for a null input list.
        return convertLocalMedia(list);
    }

    // 添加附件到Adapter
    public static void addAttachments(List<MediaInfo> list, MediaSelectAdapter adapter) {
        // Goes through the size check, so an oversized batch is rejected rather than added.
        checkAndAddAttachments(list, adapter);
    }

    //将文件添加到Adapter中
    public static void checkAndAddAttachments(List<MediaInfo> list, MediaSelectAdapter adapter) {
        // A null or empty list does nothing at all: no toast and no adapter change.
        if (list != null && list.size() > 0) {
            //要上传的附件
            long curSize = 0;
            // Sums the sizes of the new items first, then adds the sizes of the items already
            // selected, so the limit covers the combined total.
            for (MediaInfo attachment : list) {
                curSize += attachment.getSize();
            }
            //已经存在的附件
            List<MediaInfo> attachmentList = adapter.getSelectedMedia();
            if (attachmentList != null && attachmentList.size() > 0) {
                for (MediaInfo attachment : attachmentList) {
                    curSize += attachment.getSize();
                }
            }
            // The check is all-or-nothing. For example, with 15 MB already selected, 6 MB new and
            // a limit of 20 MB, the total of 21 MB exceeds the limit, the toast shows and none of
            // the 6 MB batch is added.
            if (curSize > adapter.getMaxSize()) {
                ToastUtil.showToastMessage("附件总大小不能超过20M");
            } else {
                adapter.addAll(list);
            }
        }
    }

    // 转换为MediaInfo列表
    public static List<MediaInfo> convertLocalMedia(List<LocalMedia> result) {
        // Null input returns null, not an empty list. An empty input returns an empty list.
        List<MediaInfo> mediaList = null;
        if (result != null) {
            mediaList = new ArrayList<>();
            for (LocalMedia media : result) {
                MediaInfo info = new MediaInfo();
                String path = resolveMediaPath(media);
                info.setUrl(path);
                info.setName(getFileName(path));
                // Size is read from the resolved local path, so it reflects the compressed or
                // cropped file when one was chosen.
                info.setSize(FileUtils.getFileSize(new File(path)));
                // Only the three matches of PictureMimeType.getMimeType(...) give types 1 to 3; everything else is 0.
                // Duration is copied only for types 2 and 3.
                int mediaType = PictureMimeType.getMimeType(media.getMimeType());
                if (mediaType == PictureMimeType.ofImage()) {
                    info.setType(1);
                } else if (mediaType == PictureMimeType.ofVideo()) {
                    info.setType(2);
                    info.setDuration(media.getDuration());
                } else if (mediaType == PictureMimeType.ofAudio()) {
                    info.setType(3);
                    info.setDuration(media.getDuration());
                } else {
                    info.setType(0);
                }
                // One MediaInfo is added per LocalMedia, in the order the picker returned them.
                mediaList.add(info);
            }
        }
        return mediaList;
    }

    // 准备选图选视频组件
    public static PictureSelectionModel createPictureSelector(Activity activity, Fragment fragment, int max) {
        // A fragment takes precedence over an activity when both are given, so the result is
        // delivered to the fragment.
        PictureSelector selector = null;
        if (fragment != null) {
            selector = PictureSelector.create(fragment);
        } else if (activity != null) {
            selector = PictureSelector.create(activity);
        }
        // Returns null only when both hosts are null. Callers check for this before calling
        // forResult.
        if (selector == null) {
            return null;
        }
        // Opens an image-only gallery with the camera entry, previews and compression on and
        // cropping off. The video limits are set to 10 seconds.
        return selector.openGallery(PictureMimeType.ofImage())
                .imageEngine(ImageLoader.getInstance())
                .isWeChatStyle(true)
                .selectionMode(2)
                .maxSelectNum(max)
                .minSelectNum(1)
                .isCamera(true)
                .isPreviewImage(true)
                .isCompress(true)
                .minimumCompressSize(100)
                .isEnableCrop(false)
                .isPreviewVideo(true)
                .videoQuality(1)
                .videoMaxSecond(10)
                .recordVideoSecond(10);
    }

    public static void openPictureSelector(Activity activity, Fragment fragment, MediaSelectAdapter adapter) {
        List<MediaInfo> list = adapter.getSelectedMedia();
        int max = adapter.getMaxCount();
        // The remaining slots are the adapter's maximum minus what is already selected. For
        // example, a maximum of 9 with 3 selected lets the gallery pick up to 6.
        if (list != null)
            max = max - list.size();
        PictureSelectionModel selector = createPictureSelector(activity, fragment, max);
        if (selector != null) {
            // The result arrives in onActivityResult under request code 188, which
            // handleActivityResult converts and adds.
            selector.forResult(188);
        }
    }

    public static void selectPictures(Activity activity, Fragment fragment, MediaSelectAdapter adapter) {
        List<MediaInfo> selectMediaList = adapter.getSelectedMedia();
        int max = adapter.getMaxCount();
        if (selectMediaList != null)
            max = max - selectMediaList.size();
        PictureSelectionModel selector = MediaUtils.createPictureSelector(activity, fragment, max);
        if (selector != null) {
            // Unlike openPictureSelector, this delivers the picks straight to the callback, so the
            // caller does not need to route onActivityResult.
            selector.forResult(new OnResultCallbackListener<LocalMedia>() {
                @Override
                public void onResult(List<LocalMedia> result) {
                    // Passes the result through convertMedia and the size check, just as the 188
                    // path in handleActivityResult does.
                    addAttachments(convertMedia(result), adapter);
                }

                // Cancelling leaves the adapter unchanged.
                @Override
                public void onCancel() {
                }
            });
        }
    }

    // 解析LocalMedia中的文件路径
    public static String resolveMediaPath(LocalMedia media) {
        String path;
        // Effective rule: when isCompressed() is true, getCompressPath() is used regardless of isCut(); when only isCut() is true,
        // getCutPath() is used; when neither is true, getPath() is used, or getAndroidQToPath() when PictureMimeType.isContent(getPath()) holds, with getRealPath()
        // as the fallback if that is empty.
        if (media.isCut() && !media.isCompressed()) {
            // 裁剪过
            path = media.getCutPath();
        } else if (!media.isCompressed() && !(media.isCut() && media.isCompressed())) {
            // For a content URI path, the copy path that the library provides is used instead of
            // the raw URI string.
            path = PictureMimeType.isContent(media.getPath()) ? media.getAndroidQToPath() : media.getPath();
            if (TextUtils.isEmpty(path))
                path = media.getRealPath();

            // 原图
        } else {
            // 压缩过,或者裁剪同时压缩过,以最终压缩过的图片为准
            path = media.getCompressPath();
        }
        // The returned path may be null or empty if the library supplied none. Callers pass it
        // straight to getFileName and new File.
        return path;
    }

    // 获取Uri的视频长度,毫秒单位
    public static long getVideoDuration(Context context, Uri uri) {
        long duration = 0;
        // Any failure, such as an unreadable source, is printed and yields 0.
        try {
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            String uriString = uri.getScheme();
            // Any scheme containing "http" (http or https) is read by URL string. Other schemes,
            // and plain paths with no scheme, go through the context resolver.
            if (uriString != null && uriString.contains("http")) {
                mmr.setDataSource(uri.toString());
            } else {
                mmr.setDataSource(context, uri);
            }
            String org = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // If no duration metadata is present, 0 is returned. A non-numeric value throws and is
            // caught below.
            if (org != null)
                duration = Long.parseLong(org);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return duration;
    }

    // 获取文件路径的扩展名
    public static String getFileExtension(String path) {
        // Works on the last path segment only, so a dot in a directory name is ignored. For
        // example, "/a.b/photo.jpg" first becomes "photo.jpg".
        String fileName = getFileName(path);
        String result = "";
        if (!TextUtils.isEmpty(fileName) && fileName.contains(".")) {
            String[] fileArray = fileName.split("\\.");
            if (fileArray.length > 0) {
                // Takes the text after the last dot. For example, "archive.tar.gz" gives "gz", and
                // a name with no dot gives "".
                result = fileArray[fileArray.length - 1];
            }
        }
        return result;
    }

    // 获取文件路径的文件名
    public static String getFileName(String path) {
        String temp = "";
        // A null or empty path returns "", and a path without "/" is returned unchanged.
        if (!TextUtils.isEmpty(path)) {
            temp = path;
            if (path.contains("/")) {
                // For example, "/sdcard/DCIM/a.jpg" splits into segments ending in "a.jpg", which
                // is returned.
                String[] tempArray = path.split("/");
                if (tempArray.length > 0) {
                    temp = tempArray[tempArray.length - 1];
                }
            }
        }
        return temp;
    }

    // 获取文件路径的文件类型
    public static int getFileType(String path) {
        // Type codes are 0 for other, 1 image, 2 video, 3 audio, 4 word, 5 excel, 6 ppt, 7 txt, 8
        // pdf and 9 archive. Codes 1 to 3 match those set by convertLocalMedia.
        String extensionName = getFileExtension(path);
        int type = 0; //其他类型
        if (!TextUtils.isEmpty(extensionName)) {
            // Matching is case-insensitive, so "PHOTO.JPG" gives 1. An unknown extension, or a
            // name with no extension, stays 0.
            if ("png".equalsIgnoreCase(extensionName) || "jpg".equalsIgnoreCase(extensionName) || "jpeg".equalsIgnoreCase(extensionName) || "bmp".equalsIgnoreCase(extensionName) || "webp".equalsIgnoreCase(extensionName) || "gif".equalsIgnoreCase(extensionName) || "ico".equalsIgnoreCase(extensionName)) {
                type = 1; //图片
            } else if ("avi".equalsIgnoreCase(extensionName) || "flv".equalsIgnoreCase(extensionName) || "mp4".equalsIgnoreCase(extensionName) || "mkv".equalsIgnoreCase(extensionName) || "rmvb".equalsIgnoreCase(extensionName) || "rm".equalsIgnoreCase(extensionName) || "wmv".equalsIgnoreCase(extensionName) || "wov".equalsIgnoreCase(extensionName) || "m4v".equalsIgnoreCase(extensionName) || "3gp".equalsIgnoreCase(extensionName) || "3gpp".equalsIgnoreCase(extensionName) || "3gpp2".equalsIgnoreCase(extensionName) || "webm".equalsIgnoreCase(extensionName) || "mpeg".equalsIgnoreCase(extensionName)) {
                type = 2; //视频
            } else if ("mp3".equalsIgnoreCase(extensionName) || "wma".equalsIgnoreCase(extensionName) || "amr".equalsIgnoreCase(extensionName) || "wav".equalsIgnoreCase(extensionName) || "aac".equalsIgnoreCase(extensionName) || "flac".equalsIgnoreCase(extensionName) || "lamr".equalsIgnoreCase(extensionName) || "mid".equalsIgnoreCase(extensionName) || "xmf".equalsIgnoreCase(extensionName) || "ogg".equalsIgnoreCase(extensionName)) {
                type = 3; //音频
            } else if ("doc".equalsIgnoreCase(extensionName) || "docx".equalsIgnoreCase(extensionName)) {
                type = 4; //word
            } else if ("xls".equalsIgnoreCase(extensionName) || "xlsx".equalsIgnoreCase(extensionName)) {
                type = 5; //excel
            } else if ("ppt".equalsIgnoreCase(extensionName) || "pptx".equalsIgnoreCase(extensionName)) {
                type = 6; //ppt
            } else if ("txt".equalsIgnoreCase(extensionName)) {
                type = 7; //txt
            } else if ("pdf".equalsIgnoreCase(extensionName)) {
                type = 8; //pdf
            } else if ("rar".equalsIgnoreCase(extensionName) || "zip".equalsIgnoreCase(extensionName)) {
                type = 9; //压缩包
            }
        }
        return type;
    }

    public static void vibrate2(Context context, long milliseconds) {
        // Vibrates once for the given number of milliseconds through the system vibrator service.
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(milliseconds);
    }

    // 打开文件
    public static void openFile(Context context, Uri uri) {
        // A null uri does nothing.
        if (uri != null) {
            try {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                String uriString = uri.getScheme();
                // A URI with no scheme, or with the file scheme, is turned into a FileProvider
                // content URI. The authority is the package name plus ".FileProvider", so the
                // receiving app can read it under the grant added below.
                if (uriString == null || TextUtils.equals("file", uriString)) {
                    String authority = context.getPackageName() + ".FileProvider";
                    String file = uri.getPath();
                    Objects.requireNonNull(file);
                    File attachmentFile = new File(file);
                    // getUriForFile throws when no provider matches the authority or path. That
                    // exception, like a missing viewer app, ends in the toast below.
                    uri = FileProvider.getUriForFile(context, authority, attachmentFile);
                }
                // The read grant lets the app handling ACTION_VIEW open the content URI.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // Starting an activity from a non-Activity context requires
                // FLAG_ACTIVITY_NEW_TASK.
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                intent.setData(uri);
                context.startActivity(intent);
            } catch (Exception e) {
                // Reached when no app can handle the intent, or when any earlier step throws.
                ToastUtil.showToastMessage("未找到能打开文件的程序");
            }
        }
    }

    public static void openMedia(Context context, MediaInfo media) {
        if (media != null) {
            Uri uri = media.getUri();
            // A non-empty URL takes precedence over the stored Uri, so items from paths open by
            // URL and items from the document picker open by Uri.
            if (!TextUtils.isEmpty(media.getUrl()))
                uri = Uri.parse(media.getUrl());
            openFile(context, uri);
        }
    }

    // 字符串路径列表转成MediaInfo列表
    public static List<MediaInfo> toMediaInfoFromPaths(List<String> locations) {
        List<MediaInfo> mediaList = null;
        if (locations != null) {
            mediaList = new ArrayList<>();
            for (String path : locations) {
                MediaInfo info = new MediaInfo();
                info.setUrl(path);
                // The type comes from the file extension only, not from the file content.
                int type = getFileType(path);
                info.setType(type);
                info.setName(getFileName(path));
                info.setSize(FileUtils.getFileSize(new File(path)));
                // Duration is looked up only for video (2) and audio (3). A plain path has no
                // scheme, so getVideoDuration reads it through the content resolver branch.
                if (type == 2 || type == 3)
                    info.setDuration(getVideoDuration(MyApplication.getInstance(), Uri.parse(path)));
                mediaList.add(info);
            }
        }
        return mediaList;
    }

    // 地址列表转成MediaInfo列表
    public static List<MediaInfo> toMediaInfoFromUris(List<Uri> result) {
        List<MediaInfo> mediaList = null;
        if (result != null) {
            mediaList = new ArrayList<>();
            for (Uri uri : result) {
                if (uri != null) {
                    // The try sits inside the loop, so a failing Uri is skipped and the rest of
                    // the list is still converted.
                    try (Cursor cursor = MyApplication.getInstance().getContentResolver().query(uri, null, null, null, null, null)) {
                        if (cursor != null) {
                            if (cursor.moveToFirst()) {
                                MediaInfo info = new MediaInfo();
                                info.setUri(uri);
                                // The display name drives both the shown name and the type code,
                                // because a content Uri usually has no usable extension of its
                                // own.
                                String name = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                                info.setName(name);
                                int type = getFileType(name);
                                info.setType(type);
                                int index = cursor.getColumnIndex(OpenableColumns.SIZE);
                                // If the provider has no SIZE column, the index is -1 and this
                                // call throws, which drops this item in the catch below. A null
                                // size leaves the size unset.
                                if (!cursor.isNull(index)) {
                                    String sizeString = cursor.getString(index);
                                    if (!TextUtils.isEmpty(sizeString))
                                        info.setSize(Long.parseLong(sizeString));
                                }
                                // Only the first row of the query is read, and duration is fetched
                                // only for video and audio types.
                                if (type == 2 || type == 3)
                                    info.setDuration(getVideoDuration(MyApplication.getInstance(), uri));
                                mediaList.add(info);
                            }
                        }
                    } catch (Exception e) {
                        // Any query or parse failure for this Uri is printed, and no MediaInfo is
                        // added for it.
                        e.printStackTrace();
                    }
                }
            }
        }
        return mediaList;
    }

    // 处理选择结果
    public static void handleActivityResult(int requestCode, int resultCode, Intent data, MediaSelectAdapter adapter) {
        // Cancelled results and results without data are ignored for both request codes.
        if (resultCode == Activity.RESULT_OK && data != null) {
            // Code 188 matches openPictureSelector, and 10401 matches both openFilePicker and
            // openFileSelector.
            if (requestCode == 188) {
                List<LocalMedia> result = PictureSelector.obtainMultipleResult(data);
                // Takes the same path as the selectPictures callback, so the size limit applies
                // either way.
                checkAndAddAttachments(convertMedia(result), adapter);
            } else if (requestCode == 10401) {
                // From API 29 the result is read as a single URI from getData(); below that, paths
                // come from FilePickerManager.obtainData(). A null URI is skipped by toMediaInfoFromUris, leaving an
                // empty list that adds nothing.
                if (android.os.Build.VERSION.SDK_INT >= 29) {
                    Uri uri = data.getData();
                    List<Uri> result = new ArrayList<>();
                    result.add(uri);
                    checkAndAddAttachments(toMediaInfoFromUris(result), adapter);
                } else {
                    checkAndAddAttachments(toMediaInfoFromPaths(FilePickerManager.INSTANCE.obtainData()), adapter);
                }
            }
        }
    }

    public static void openFilePicker(Activity activity, Fragment fragment) {
        try {
            Intent intent = new Intent();
            // Asks the system document picker for any openable file of any MIME type, one item per
            // pick. The result is handled as the API 29 branch of handleActivityResult.
            intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("*/*");
            // The fragment takes precedence. When both hosts are null, nothing is started.
            if (fragment != null) {
                fragment.startActivityForResult(intent, 10401);
            } else if (activity != null) {
                activity.startActivityForResult(intent, 10401);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void openFileSelector(Activity activity, Fragment fragment, MediaSelectAdapter adapter) {
        List<MediaInfo> list = adapter.getSelectedMedia();
        int max = adapter.getMaxCount();
        if (list != null)
            max = max - list.size();
        FilePickerConfig config = null;
        // With no fragment, the activity is used. A fragment is used only when an activity is also
        // passed.
        if (fragment == null) {
            config = FilePickerManager.INSTANCE.from(activity);
        } else if (activity != null) {
            config = FilePickerManager.INSTANCE.from(fragment);
        }
        if (config != null) {
            // Limits the picker to the remaining slots, computed as in openPictureSelector. The
            // result returns under code 10401 and is read by obtainData in handleActivityResult.
            config.setTheme(R.style.FilePickerWX).maxSelectable(max).forResult(10401);
        }
    }

    public static void playAudio(Context context, MediaInfo media) {
        // A null context or media returns silently.
        if (context == null || media == null)
            return;
        Intent intent = new Intent(context, AudioPlayActivity.class);
        // The whole MediaInfo is passed as the extra, not only its path.
        intent.putExtra("audioPath", media);
        // An Activity context gets the scale-fade enter animation, and any other context needs
        // FLAG_ACTIVITY_NEW_TASK to start the screen.
        if (context instanceof Activity) {
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.anim_scale_fade_in, 0);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public static void previewPhoto(Context context, List<MediaInfo> infos, int position, View view) {
        if (infos != null) {
            // The position indexes the full list, including non-image items. startPhotoPreview
            // then recomputes the position within images only.
            MediaInfo info = infos.get(position);
            startPhotoPreview(context, infos, info, view);
        }
    }

    public static void startPhotoPreview(Context context, List<MediaInfo> infos, MediaInfo current, View imageView) {
        if (infos == null)
            return;
        ArrayList<MediaInfo> photos = new ArrayList<>();
        for (MediaInfo info : infos) {
            // Only type 1 items are previewed, so videos and files in the same list are skipped.
            if (info.getType() == 1) {
                photos.add(info);
            }
        }
        // indexOf uses MediaInfo equality, and it gives -1 when current is not one of the image
        // items.
        int setPosition = photos.indexOf(current);
        Intent intent = new Intent(context, PhotoPreviewActivity.class);
        intent.putParcelableArrayListExtra("photo_list", photos);
        intent.putExtra("start_position", setPosition);
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            // On Lollipop and later, a shared-element transition starts from the given view under
            // the name "photoPreview".
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                // A throwaway ImageView stands in when no view is given, so the transition call
                // always has a view.
                if (imageView == null)
                    imageView = new ImageView(activity);
                imageView.setTransitionName("photoPreview");
                Bundle bundle = ActivityOptions.makeSceneTransitionAnimation(activity, imageView, "photoPreview").toBundle();
                context.startActivity(intent, bundle);
            } else {
                context.startActivity(intent);
                activity.overridePendingTransition(R.anim.anim_scale_fade_in, 0);
            }
        } else {
            // A non-Activity context cannot run the transition and needs FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public static void playVideo(Context context, MediaInfo media) {
        if (context == null || media == null)
            return;
        Intent intent = new Intent(context, VideoPlayActivity.class);
        // Mirrors playAudio, with the MediaInfo passed under "videoPath" and the same animation or
        // new-task handling.
        intent.putExtra("videoPath", media);
        if (context instanceof Activity) {
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.anim_scale_fade_in, 0);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
