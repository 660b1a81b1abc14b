package com.elvelin.framework.pickshopping.ui;

import com.elvelin.framework.base.PlainActivity;

public class SearchActivity extends PlainActivity {
}
