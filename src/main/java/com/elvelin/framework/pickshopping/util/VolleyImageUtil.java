/*
 * Loads a URL through the application's Volley request queue and sets the result on an ImageView.
 * The image is set either as is or with corners rounded to half its shorter side, and a drawable
 * resource is used as a fallback on error.
 */
package com.elvelin.framework.pickshopping.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.juhuahui.meifanbar.R;
import com.yngmall.b2bapp.MaisidiApplication;

/**
 * Volley图片加载工具类
 */
public class VolleyImageUtil {
	/**
	 * 显示图片
	 * 
	 * @param context
	 * @param imageUrl
	 * @param imageView
	 */
	public static void loadBitmap(final Context context, String imageUrl, final ImageView imageView) {
		// Max width and height of 0 let Volley decode at full size, in RGB_565 to halve per-pixel
		// memory.
		MaisidiApplication.getInstance().addToRequestQueue(new ImageRequest(imageUrl, new Response.Listener<Bitmap>() {
			@Override
			public void onResponse(Bitmap bitmap) {
				// Volley delivers both callbacks on the main thread, so the view is set directly.
				setBitmap(bitmap);
			}

			public void setBitmap(Bitmap bitmap) {
				imageView.setImageBitmap(bitmap);
			}
		}, 0, 0, Bitmap.Config.RGB_565, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Any load error shows logo_gray.
				imageView.setImageResource(R.drawable.logo_gray);
			}
		}));
	}

	/**
	 * 显示圆形图片
	 * 
	 * @param context
	 * @param imageUrl
	 * @param imageView
	 * @param type
	 *            加载失败时默认图片的类型
	 */
	public static void loadCircleImage(final Context context, String imageUrl, final ImageView imageView, final String type) {
		MaisidiApplication.getInstance().addToRequestQueue(new ImageRequest(imageUrl, new Response.Listener<Bitmap>() {
			@Override
			public void onResponse(Bitmap bitmap) {
				setBitmap(bitmap);
			}

			public void setBitmap(Bitmap bitmap) {
				RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), bitmap);
				// Radius is half the shorter side: 120x120 gives 60 and a circle, while 200x120
				// also gives 60 and a pill shape.
				circularBitmapDrawable.setCornerRadius(Math.min(bitmap.getWidth(), bitmap.getHeight()) / 2.0f);
				imageView.setImageDrawable(circularBitmapDrawable);
			}
		}, 0, 0, Bitmap.Config.RGB_565, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// type picks the fallback: "2" gives default_user_icon, "3" logo_gray and "4"
				// ico_my_head; null, empty or any other value gives myself_head.
				if (!TextUtils.isEmpty(type) && type.equals("2")) {
					// 设置用户头像默认图片
					imageView.setImageResource(R.drawable.default_user_icon);
				} else if (!TextUtils.isEmpty(type) && type.equals("3")) {
					imageView.setImageResource(R.drawable.logo_gray);
				} else if (!TextUtils.isEmpty(type) && type.equals("4")) {
					imageView.setImageResource(R.drawable.ico_my_head);
				} else {
					imageView.setImageResource(R.drawable.myself_head);
				}
			}
		}));
	}
}
