package com.elvelin.framework.pickshopping.ui;

import com.elvelin.framework.base.PlainActivity;

public class PickShoppingPutawayDetailActivity extends PlainActivity {
}
