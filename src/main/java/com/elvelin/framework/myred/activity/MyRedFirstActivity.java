package com.elvelin.framework.myred.activity;

public class MyRedFirstActivity extends com.elvelin.framework.base.PlainActivity {
}
