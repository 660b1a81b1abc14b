/*
 * Declares this screen with nothing beyond what PlainActivity provides.
 */
package com.elvelin.framework.shake.activity;

public class MyShakeActivity extends com.elvelin.framework.base.PlainActivity {
}
