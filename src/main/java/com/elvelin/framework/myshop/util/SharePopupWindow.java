/*
 * Shows a bottom share sheet as a PopupWindow that closes itself when the user taps above the
 * sheet. It inflates share_popupwindow and sends every share target's clicks to the single
 * listener the caller passes in. The caller tells the targets apart by view id in that listener
 * and is responsible for showing the window.
 */
package com.elvelin.framework.myshop.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.elvelin.framework.widget.WBShareItemView;
import com.juhuahui.meifanbar.R;

public class SharePopupWindow extends PopupWindow {

    /**
     * Root of the inflated layout, kept so the touch listener can find the sheet's panel and read
     * its top edge.
     */
    private View mMenuView;

    @SuppressLint("InflateParams")
	public SharePopupWindow(Activity context, View.OnClickListener itemsOnClick) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent because the popup owns it; its size comes from setWidth and
        // setHeight below, not from a parent's layout params.
        mMenuView = inflater.inflate(R.layout.share_popupwindow, null);
        LinearLayout wx = (LinearLayout) mMenuView.findViewById(R.id.weixin);
        LinearLayout pyq = (LinearLayout) mMenuView.findViewById(R.id.weixinfriend);
        LinearLayout qq = (LinearLayout) mMenuView.findViewById(R.id.qq);
        LinearLayout qqKj = (LinearLayout) mMenuView.findViewById(R.id.qzoneshare);
        LinearLayout wb = (LinearLayout) mMenuView.findViewById(R.id.xinlang);
        LinearLayout dx = (LinearLayout) mMenuView.findViewById(R.id.dunxin);
        LinearLayout share_Link = (LinearLayout) mMenuView.findViewById(R.id.lianjie);
        LinearLayout checker_view = (LinearLayout) mMenuView.findViewById(R.id.checkerweima);
        WBShareItemView wb_share_layout = (WBShareItemView) mMenuView.findViewById(R.id.share_webpage_view);
        // Fills this item with a drawable and string resources before its click listener is
        // attached.
        wb_share_layout.initWithRes(R.drawable.logo ,
        		R.string.weibosdk_demo_share_webpage_title,
        		R.string.weibosdk_demo_share_webpage_desc,
        		R.string.weibosdk_demo_share_webpage_desc);
        
        // All nine items share one listener, so no share target is handled here; every branch
        // lives in the caller's onClick.
        wx.setOnClickListener(itemsOnClick);
        pyq.setOnClickListener(itemsOnClick);
        qq.setOnClickListener(itemsOnClick);
        qqKj.setOnClickListener(itemsOnClick);
        wb.setOnClickListener(itemsOnClick);
        dx.setOnClickListener(itemsOnClick);
        share_Link.setOnClickListener(itemsOnClick);
        checker_view.setOnClickListener(itemsOnClick);
        wb_share_layout.setOnClickListener(itemsOnClick);

        this.setContentView(mMenuView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable so the popup takes input focus while shown instead of the activity behind it.
        this.setFocusable(true);
        this.setAnimationStyle(R.style.AnimBottom);
        // Alpha 0xb0 (176 of 255) over black dims the area behind the sheet while leaving it
        // visible.
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        this.setBackgroundDrawable(dw);
        mMenuView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Top of the share_popupWindow panel within the root view; a touch with a smaller
                // y lies in the dimmed area above the panel.
                final int height = mMenuView.findViewById(R.id.share_popupWindow).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                // Every touch is consumed, so the only effect is dismissal when a finger lifts
                // above the panel.
                return true;
            }
        });
    }
}
