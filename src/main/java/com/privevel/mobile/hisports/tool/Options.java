/*
 * Builds universal-image-loader display options. Every getter goes through build(), so all images
 * share memory and disc caching, EXACTLY scaling and RGB_565, and differ only in the placeholder
 * drawable. Each call returns a new options object.
 */
package com.privevel.mobile.hisports.tool;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.privevel.mobile.hisports.R;

/**
 * 各处图片的加载选项：加载中、地址为空、加载失败时显示占位图，内存和磁盘都缓存。
 */
public class Options {

	private static DisplayImageOptions build(int placeholder) {
		// RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888; for example, a 500×500 image
		// takes 500000 bytes instead of 1000000.
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(placeholder)
				.showImageForEmptyUri(placeholder)
				.showImageOnFail(placeholder)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	/** 头像 */
	public static DisplayImageOptions getHeadOptions() {
		// Only avatars use the head icon; every other getter uses pic_default.
		return build(R.drawable.icon_default_head);
	}

	/** 个人展示照片 */
	public static DisplayImageOptions getUserBehaveOptions() {
		return build(R.drawable.pic_default);
	}

	/** 首页广告 */
	public static DisplayImageOptions getHomeAdOptions() {
		return build(R.drawable.pic_default);
	}

	/** 列表图片 */
	public static DisplayImageOptions getListOptions() {
		return build(R.drawable.pic_default);
	}

	/** 运动类别图标 */
	public static DisplayImageOptions getSportTypeOptions() {
		return build(R.drawable.pic_default);
	}

	/** 场馆列表 logo */
	public static DisplayImageOptions getStatiumListLogoOptions() {
		return build(R.drawable.pic_default);
	}

	/** 场馆详情 logo */
	public static DisplayImageOptions getStatiumDetailLogoOptions() {
		return build(R.drawable.pic_default);
	}

	/** 会员卡场馆 logo */
	public static DisplayImageOptions getUserCardLogoOptions() {
		return build(R.drawable.pic_default);
	}
}
