package com.elvelin.framework.shanghurez.activity;

public class ShangHuRZActivity extends com.elvelin.framework.base.PlainActivity {
}
