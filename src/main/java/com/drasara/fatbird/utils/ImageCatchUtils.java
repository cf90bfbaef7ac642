/*
 * Builds Universal Image Loader settings: an unbuilt configuration builder, plus a few display
 * option sets that differ in placeholder drawable and caching. Each options method sets the same
 * drawable for loading, empty-URI and failure states, caches in memory and honours EXIF rotation;
 * the variants add disk caching or drop placeholders.
 */
package com.drasara.fatbird.utils;

import android.content.Context;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.drasara.fatbird.R;

public class ImageCatchUtils {
	/**
	 * 获取到ImageLoaderConfiguration
	 * 
	 * @param context
	 * @return
	 */
	public static ImageLoaderConfiguration.Builder getConfig(Context context) {
		// Returns the builder unbuilt so the caller can add settings before calling build().
		ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
		return config;
	}

	/**
	 * 获取默认的DisplayImageOptions图片占位符
	 * 
	 * @return
	 */
	public static DisplayImageOptions getOptions() {
		// Memory cache only, with no disk cache, using the icon_touxiang_02 placeholder.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				// 设置图片在下载期间显示的图片
				.showImageOnLoading(R.drawable.icon_touxiang_02)
				// 设置图片Uri为空或是错误的时候显示的图片
				.showImageForEmptyUri(R.drawable.icon_touxiang_02)
				// 设置图片加载/解码过程中错误时候显示的图片
				.showImageOnFail(R.drawable.icon_touxiang_02)
				// 设置下载的图片是否缓存在内存中
				.cacheInMemory(true)
				// 设置是否考虑JPEG图像EXIF参数（旋转，翻转）
				.considerExifParams(true).
				build();
		return options;
	}

	/**
	 * Same as getOptions but also caches on disk.
	 */
	public static DisplayImageOptions getOptionsDiskSamll() {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				// 设置图片在下载期间显示的图片
				.showImageOnLoading(R.drawable.icon_touxiang_02)
				// 设置图片Uri为空或是错误的时候显示的图片
				.showImageForEmptyUri(R.drawable.icon_touxiang_02)
				// 设置图片加载/解码过程中错误时候显示的图片
				.showImageOnFail(R.drawable.icon_touxiang_02)
				// 设置下载的图片是否缓存在内存中
				.cacheInMemory(true)
				// 是否外存储缓存
				.cacheOnDisk(true)
				// 设置是否考虑JPEG图像EXIF参数（旋转，翻转）
				.considerExifParams(true).build();
		return options;
	}
	
	/**
	 * Same as getOptionsDiskSamll but with the icon_touxiang_01 placeholder.
	 */
	public static DisplayImageOptions getOptionsDiskNomal() {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				// 设置图片在下载期间显示的图片
				.showImageOnLoading(R.drawable.icon_touxiang_01)
				// 设置图片Uri为空或是错误的时候显示的图片
				.showImageForEmptyUri(R.drawable.icon_touxiang_01)
				// 设置图片加载/解码过程中错误时候显示的图片
				.showImageOnFail(R.drawable.icon_touxiang_01)
				// 设置下载的图片是否缓存在内存中
				.cacheInMemory(true)
				// 是否外存储缓存
				.cacheOnDisk(true)
				// 设置是否考虑JPEG图像EXIF参数（旋转，翻转）
				.considerExifParams(true).build();
		return options;
	}

	/**
	 * 使用默认图片占位 能进行磁盘缓存
	 * 
	 * @return
	 */
	public static DisplayImageOptions getOptions1() {
		// Caches in memory and on disk, with default_image shown while loading and on empty or
		// failed loads.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				// 设置图片在下载期间显示的图片
				.showImageOnLoading(R.drawable.default_image)
				// 设置图片Uri为空或是错误的时候显示的图片
				.showImageForEmptyUri(R.drawable.default_image)
				// 设置图片加载/解码过程中错误时候显示的图片
				.showImageOnFail(R.drawable.default_image)
				// 设置下载的图片是否缓存在内存中
				.cacheInMemory(true)
				// 设置下载的图片是否缓存在SD卡中
				.cacheOnDisk(true)
				// 设置是否考虑JPEG图像EXIF参数（旋转，翻转）
				.considerExifParams(true)
				.build();
		return options;
	}


	@Deprecated
	public static DisplayImageOptions getOptions3() {
		// Sets no placeholder drawables, only memory and disk caching and EXIF handling.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true)
				// 设置是否考虑JPEG图像EXIF参数（旋转，翻转）
				.considerExifParams(true).build();
		return options;
	}

}
