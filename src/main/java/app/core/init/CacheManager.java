/*
 * Finds, creates, measures and clears the app's storage directories through the application
 * instance. Every path getter returns an absolute path ending in "/", and the external ones return
 * an empty string when external storage is unavailable. clearCache and getCacheSize cover the same
 * two areas: the internal cache directory and the parent of the external files directory. As a
 * result, the reported size matches what clearing removes.
 */
package app.core.init;

import com.gardavan.smartlogistics.MyApplication;

import java.io.File;

/**
 * description：缓存管理
 */
public class CacheManager {
	/**
	 * 清除缓存
	 */
	public static void clearCache() {
		File cacheDir = new File(getCacheDirPath());
		FileUtils.deleteContents(cacheDir);
		// The parent of the external files directory holds both the external files and cache
		// directories. If external storage is unavailable the path is empty, getParentFile returns
		// null and this step is skipped.
		File fileDir = new File(getExternalFilesDirPath()).getParentFile();
		if (fileDir != null) {
			File[] files = fileDir.listFiles();
			if (files != null) {
				for (File file : files) {
					// Top-level directories are emptied but kept in place; plain files at that
					// level are deleted.
					if (file.isDirectory()) {
						FileUtils.deleteContents(file);
					} else {
						FileUtils.deleteRecursive(file);
					}
				}
			}
		}
	}

	/**
	 * 判断目录是否存在，不存在则创建这些目录
	 */
	public static void initCacheDirs() {
		// /data/data/包名/files
		File filesDir = new File(getFilesDirPath());
        // mkdir creates only the last path segment and its result is ignored, so the parent must
        // already exist; a plain file with the same name also makes it fail silently.
        if (!filesDir.exists() || !filesDir.isDirectory()) {
       		filesDir.mkdir();
        }
        
        // data/data/包名/cache
		File cacheDir = new File(getCacheDirPath());
        if (!cacheDir.exists() || !cacheDir.isDirectory()) {
        	cacheDir.mkdir();
        }
        
        // /storage/sdcard0/Android/data/包名/files
		File externalFilesDir = new File(getExternalFilesDirPath());
        if (!externalFilesDir.exists() || !externalFilesDir.isDirectory()) {
        	externalFilesDir.mkdir();
        }
        
        // /storage/sdcard0/Android/data/包名/cache
		File externalCacheDir = new File(getExternalCacheDirPath());
        if (!externalCacheDir.exists() || !externalCacheDir.isDirectory()) {
        	externalCacheDir.mkdir();
        }
	}

	/**
	 * 获取缓存大小
	 */
	public static long getCacheSize() {
		long cacheSize = FileUtils.getFileSize(new File(getCacheDirPath()));
		// If external storage is unavailable, getParentFile returns null and getFileSize adds 0.
		cacheSize += FileUtils.getFileSize(new File(getExternalFilesDirPath()).getParentFile());
		return cacheSize;
	}

    /**
     * 获得的是/storage/sdcard0/Android/data/包名/cache/
     */
	public static String getExternalCacheDirPath() {
		File externalCacheDir = MyApplication.getInstance().getExternalCacheDir();
		return externalCacheDir != null ? externalCacheDir.getAbsolutePath()
				+ "/" : "";
	}

	public static String getExternalFilesDirPath() {
		File externalFilesDir = MyApplication.getInstance().getExternalFilesDir(null);
		return externalFilesDir != null ? externalFilesDir
                .getAbsolutePath() + "/" : "";
	}

	public static String getCacheDirPath() {
		return MyApplication.getInstance().getCacheDir().getAbsolutePath() + "/";
	}

	public static String getFilesDirPath() {
		return MyApplication.getInstance().getFilesDir().getAbsolutePath() + "/";
	}
}
