/*
 * File helpers that return the external storage root, resolve a file path from a content or file
 * Uri, and copy one file into a directory.
 */
package com.privevel.mobile.hisports.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

	/** 外部存储根目录，不带末尾的 "/" */
	public static String getExternalSdCardPath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	/** content:// 或 file:// 的 Uri 对应的文件路径 */
	public static String getRealPath(Context context, Uri uri) {
		if (uri == null)
			return null;
		// A file Uri already carries the path; only other schemes are queried through the content
		// resolver.
		if ("file".equals(uri.getScheme()))
			return uri.getPath();
		String path = null;
		Cursor cursor = context.getContentResolver().query(uri,
				new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		// With no row or a null DATA value, the Uri's own path is returned as the fallback.
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
			}
			cursor.close();
		}
		return path != null ? path : uri.getPath();
	}

	/** 把 src 复制为 dir 下的 name 文件 */
	public static boolean copyFile(File src, File dir, String name) {
		if (!dir.exists())
			dir.mkdirs();
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(src);
			out = new FileOutputStream(new File(dir, name));
			// Copies in 8 KB chunks until read returns -1; for example, a 20000-byte file is read
			// as 8192, 8192 and 3616 bytes.
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			// The streams are closed whether the copy succeeded or failed.
			try {
				if (in != null)
					in.close();
				if (out != null)
					out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
