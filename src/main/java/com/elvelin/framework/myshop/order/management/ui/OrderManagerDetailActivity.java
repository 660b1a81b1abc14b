package com.elvelin.framework.myshop.order.management.ui;

import com.elvelin.framework.base.PlainActivity;

public class OrderManagerDetailActivity extends PlainActivity {
}
