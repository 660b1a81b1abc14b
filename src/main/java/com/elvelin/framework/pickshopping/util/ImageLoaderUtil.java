/*
 * Loads images into views in two ways: into Fresco's SimpleDraweeView through a parsed Uri, and
 * through Universal Image Loader with rounded corners, memory and disk caching and RGB_565
 * decoding. The UIL paths use an option set from buildOptions, or one built inline for Drawable
 * placeholders. They attach a listener that fades a picture in only the first time its URL
 * finishes loading in the process.
 */
package com.elvelin.framework.pickshopping.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.juhuahui.meifanbar.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 图片加载工具类
 */
public class ImageLoaderUtil {
	
	/**
	 * Only a non-empty URL is applied; a null or empty one leaves whatever image the view already
	 * had.
	 */
	public static void displayUri(SimpleDraweeView simpleDraweeView,String imageUrl)
	{
		if (!TextUtils.isEmpty(imageUrl)) {
			Uri uri=Uri.parse(imageUrl);
			simpleDraweeView.setImageURI(uri);
		}
	}

	/**
	 * 使用默认图标显示图片
	 * 
	 * @param context
	 * @param iv_image
	 */
	public static void displayImageWithDefault(Context context, String imageUrl, ImageView iv_image) {
		// Uses logo_gray for the loading, failure and empty-URL states, with a corner radius of
		// 20.
		displayImage(context, imageUrl, iv_image, R.drawable.logo_gray, R.drawable.logo_gray, R.drawable.logo_gray, 20);
	}

	/**
	 * 显示图片-带有设置的图标 - imageLoader
	 * 
	 * @param context
	 * @param imageUrl
	 * @param iv_image
	 */
	public static void displayImage(Context context, String imageUrl, ImageView iv_image, int loadingImg, int failImg, int emptyImg, int cornerRadius) {
		// 自定义效果--渐显渐隐
		FadeInImageListener imageLoadingListener = new FadeInImageListener();
		// 显示图片
		ImageLoader.getInstance().displayImage(imageUrl, iv_image, buildOptions(loadingImg, failImg, emptyImg, cornerRadius), imageLoadingListener);
	}

	/**
	 * 图片加载对象设置
	 * 
	 * @param loadingImg
	 * @param failImg
	 * @param cornerRadius
	 */
	public static DisplayImageOptions buildOptions(int loadingImg, int failImg, int emptyImg, int cornerRadius) {
		// RGB_565 stores two bytes per pixel instead of four for ARGB_8888 and drops alpha;
		// IN_SAMPLE_INT shrinks the decode by a whole-number sample factor to fit the view.
		return new DisplayImageOptions.Builder().showImageOnLoading(loadingImg)
				.showImageOnFail(failImg).showImageForEmptyUri(emptyImg).cacheInMemory(true).cacheOnDisk(true)
				.displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(cornerRadius)).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

	}

	/**
	 * 继承自SimpleImageLoadingListener，改写onLoadingComplete()方法就可以实现淡入淡出效果
	 */
	private static class FadeInImageListener extends SimpleImageLoadingListener {
		/**
		 * Static, so every listener instance shares it; it gains one entry per newly faded URL,
		 * and nothing in this class removes entries.
		 */
		static final List<String> loadedUrls = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// 是否第一次显示
			boolean firstDisplay = !loadedUrls.contains(imageUri);
			// A null bitmap or an already listed URL skips the fade, so later displays of the same
			// URL appear without animation.
			if (firstDisplay && loadedImage != null) {
				// 图片淡入效果
				FadeInBitmapDisplayer.animate((ImageView) view, 500);
				// Recorded after animating, so the next completion for this URL is not faded.
				loadedUrls.add(imageUri);
			}
		}
	}

	/**
	 * 显示图片-渐显渐隐效果
	 * 
	 * @param context
	 * @param imageUrl
	 * @param iv_image
	 */
	public static void displayImageWithFade(Context context, String imageUrl, ImageView iv_image, Drawable loadingImg, Drawable failImg, Drawable emptyImg, int cornerRadius) {
		// 自定义效果--渐显渐隐
		FadeInImageListener imageLoadingListener = new FadeInImageListener();

		// 图片加载对象设置
		DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(loadingImg)
				.showImageOnFail(failImg).showImageForEmptyUri(emptyImg).cacheInMemory(true).cacheOnDisk(true)
				.displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(cornerRadius)).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

		// 显示图片
		ImageLoader.getInstance().displayImage(imageUrl, iv_image, options, imageLoadingListener);
	}
}
