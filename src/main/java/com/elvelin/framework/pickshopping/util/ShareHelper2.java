/*
 * Offers a goods link for sharing through a bottom popup, then performs the share the user taps.
 * The helper is the popup's own click listener, so each button's view id picks the channel. show
 * must run before any click, because onClick dismisses the popup that show created. Every channel
 * shares the same targetUrl, with title and shopName as text. QQ and Qzone each build a fresh
 * ShareHelper from the stored fields on every tap.
 */
package com.elvelin.framework.pickshopping.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.elvelin.framework.myshop.util.QrCodeUtils;
import com.elvelin.framework.myshop.util.SharePopupWindow;
import com.google.zxing.WriterException;
import com.juhuahui.meifanbar.R;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;

/**
 * The share popup for a goods link: WeChat chat and Moments (a web-page request through the IWXAPI
 * handed in), QQ and Qzone (ShareHelper), Weibo (the system's share chooser), SMS, copy link and QR code.
 */
public class ShareHelper2 implements View.OnClickListener {
	private final Activity activity;
	private final String imageUrl;
	private final String targetUrl;
	private final String shopName;
	private final String title;
	/**
	 * Used only when building the ShareHelper for QQ and Qzone.
	 */
	private final int shareType;
	/**
	 * Supplied by the caller; the helper only sends requests through it.
	 */
	private final IWXAPI api;
	private SharePopupWindow popup;

	public ShareHelper2(Activity activity, String imageUrl, IWXAPI api, String targetUrl, String shopName, String title,
			int shareType, String goodsId, String flag) {
		this.activity = activity;
		this.imageUrl = imageUrl;
		this.targetUrl = targetUrl;
		this.shopName = shopName;
		this.title = title;
		this.shareType = shareType;
		this.api = api;
	}

	/**
	 * Each call builds a new popup and replaces the stored one, which onClick then dismisses.
	 */
	public void show(View anchor) {
		popup = new SharePopupWindow(activity, this);
		popup.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
	}

	@Override
	public void onClick(View v) {
		// Dismissed first for every id, so the popup closes even when the id matches no case.
		popup.dismiss();
		switch (v.getId()) {
		case R.id.weixin:
		case R.id.weixinfriend:
			WXMediaMessage message = new WXMediaMessage(new WXWebpageObject(targetUrl));
			message.title = title;
			message.description = shopName;
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.message = message;
			// Both WeChat buttons build the same request, and only the scene differs: weixin sends
			// to a chat and weixinfriend to Moments.
			req.scene = v.getId() == R.id.weixin ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
			api.sendReq(req);
			break;
		case R.id.xinlang:
		// Both ids open the system chooser with plain text. For example, title "Tea" and link u
		// give the text "Tea u".
		case R.id.share_webpage_view:
			activity.startActivity(Intent.createChooser(new Intent(Intent.ACTION_SEND).setType("text/plain")
					.putExtra(Intent.EXTRA_SUBJECT, title).putExtra(Intent.EXTRA_TEXT, title + " " + targetUrl),
					activity.getString(R.string.share_xinlang)));
			break;
		case R.id.qq:
			new ShareHelper(activity, imageUrl, targetUrl, title, shopName, shareType).shareToQq();
			break;
		case R.id.qzoneshare:
			new ShareHelper(activity, imageUrl, targetUrl, title, shopName, shareType).shareToQzone();
			break;
		case R.id.dunxin:
			// smsto: with no number lets the user pick the recipient. The body is the title, a
			// space, then the link.
			activity.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:")).putExtra("sms_body", title + " " + targetUrl));
			break;
		case R.id.lianjie:
			ClipboardUtil.copyToClipboard(activity, targetUrl);
			break;
		case R.id.checkerweima:
			Bitmap qrCode;
			try {
				// If building the code with the logo throws WriterException, the plain code is
				// used instead. The link is encoded either way.
				qrCode = QrCodeUtils.createQrCodeWithLogo(targetUrl, BitmapFactory.decodeResource(activity.getResources(), R.drawable.logo));
			} catch (WriterException e) {
				qrCode = QrCodeUtils.createQrCode(targetUrl);
			}
			ImageView image = new ImageView(activity);
			image.setImageBitmap(qrCode);
			// The code is only shown, in a dialog titled with the shop name. It is neither saved
			// nor sent.
			new AlertDialog.Builder(activity).setTitle(shopName).setView(image).show();
			break;
		}
	}
}
