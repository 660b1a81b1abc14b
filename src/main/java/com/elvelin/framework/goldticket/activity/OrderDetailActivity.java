package com.elvelin.framework.goldticket.activity;

public class OrderDetailActivity extends com.elvelin.framework.base.PlainActivity {
}
