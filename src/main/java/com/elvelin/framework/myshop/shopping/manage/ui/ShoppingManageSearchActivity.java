package com.elvelin.framework.myshop.shopping.manage.ui;

import com.elvelin.framework.base.PlainActivity;

public class ShoppingManageSearchActivity extends PlainActivity {
}
