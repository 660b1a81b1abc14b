/*
 * Subclass that only passes its arguments to PickShoppingAdapter, so its rows bind exactly like
 * the parent's.
 */
package com.elvelin.framework.pickshopping.adapter;

import android.content.Context;

import com.elvelin.framework.myself.activity.entiy.UserEntity;

/** The pick rows for seller type "3". */
public class ShopsPickShoppingAdapter extends PickShoppingAdapter {
    public ShopsPickShoppingAdapter(UserEntity userEntity, Context context) {
        super(userEntity, context);
    }
}
