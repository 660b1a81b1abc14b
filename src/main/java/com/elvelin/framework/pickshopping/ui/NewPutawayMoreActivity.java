package com.elvelin.framework.pickshopping.ui;

import com.elvelin.framework.base.PlainActivity;

public class NewPutawayMoreActivity extends PlainActivity {
}
