/*
 * Stores a single UserInfo through Java serialization in one file in the internal files directory.
 * The file name is the uppercase hex SHA-1 of a fixed string, so every call resolves the same
 * path. Saving deletes the old file and writes the new object. Each getter deserializes the file
 * again, giving null, a user type of 0 or an empty token when nothing is stored. I/O errors are
 * printed rather than thrown.
 */
package app.core.init;

import com.gardavan.smartlogistics.entity.UserInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class UserInfoStore {
	public static void saveUserInfo(UserInfo userInfo) {
		saveObject(userInfo);
	}

	public static void clearLoginInfo() {
		deleteLoginFile();
	}

	public static void deleteLoginFile() {
		try {
			File loginFile = new File(CacheManager.getFilesDirPath()
					+ getLoginFileName());
			if (loginFile.exists() && loginFile.isFile()) {
				loginFile.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void saveObject(Object obj) {
		if (obj == null) {
			return;
		}
		// The old file is removed first so the new stream starts from an empty file.
		deleteLoginFile();
		File loginFile = new File(CacheManager.getFilesDirPath()
				+ getLoginFileName());
		ObjectOutputStream oos = null;
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(loginFile);
			oos = new ObjectOutputStream(fos);
			oos.writeObject(obj);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closing the object stream also closes the file stream beneath it; the second close
			// on an already-closed FileOutputStream has no effect.
			if (oos != null) {
				try {
					oos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static String getLoginFileName() {
		String result = null;
		try {
			// A SHA-1 digest is 20 bytes, and "%02X" turns each byte into two uppercase hex
			// digits, giving a 40-character name. If an exception occurs the method returns null,
			// and string concatenation then makes the path end in "null".
			MessageDigest md = MessageDigest.getInstance("SHA-1");
			byte[] srcBytes = "login_auth".getBytes(StandardCharsets.UTF_8);
			md.update(srcBytes, 0, srcBytes.length);

			byte[] digest = md.digest();
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02X", b));
			}
			result = sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	public static UserInfo getUserInfo() {
		// The cast is outside any try block, so a file holding a different type throws
		// ClassCastException here.
		UserInfo userInfo = (UserInfo) loadUserInfoObject();
		return userInfo;
	}

	public static int getUserType() {
		UserInfo userInfo = getUserInfo();
		int userType = 0;
		if (userInfo != null) {
			// Without a stored user the method keeps the default 0.
			userType = userInfo.getUser();
		}
		return userType;
	}

	public static String getToken() {
		UserInfo userInfo = getUserInfo();
		String token = "";
		if (userInfo != null) {
			token = userInfo.getToken();
		}
		return token;
	}

	public static Object loadUserInfoObject() {
		Object obj = null;

		File file = new File(CacheManager.getFilesDirPath()
				+ getLoginFileName());

		if (!file.exists() || !file.isFile()) {
			return obj;
		}

		ObjectInputStream ois = null;
		try {
			// Any read failure, such as a corrupt file or a class that no longer matches the
			// stored form, is printed and leaves obj null.
			ois = new ObjectInputStream(new FileInputStream(file));
			obj = ois.readObject();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (ois != null) {
				try {
					ois.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return obj;
	}
}
