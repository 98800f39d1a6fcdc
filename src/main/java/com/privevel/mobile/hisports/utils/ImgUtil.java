package com.privevel.mobile.hisports.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImgUtil {

	/** 按 width x height 缩小读入图片文件，读不出时返回 null */
	public static Bitmap filePathToBitmap(String path, int width, int height, Context context) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0 || options.outHeight <= 0)
			return null;
		int sample = 1;
		while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null)
			return null;
		Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
		if (scaled != bitmap)
			bitmap.recycle();
		return scaled;
	}

	/** 以 JPEG 存入 path */
	public static boolean storeBitmapToFile(Bitmap bitmap, String path) {
		if (bitmap == null)
			return false;
		File file = new File(path);
		if (file.getParentFile() != null && !file.getParentFile().exists())
			file.getParentFile().mkdirs();
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
