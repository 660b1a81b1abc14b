package com.elvelin.framework.web;

public class WebViewActivity extends com.elvelin.framework.base.PlainActivity {
}
