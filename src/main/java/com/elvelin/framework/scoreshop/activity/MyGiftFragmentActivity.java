/*
 * Declares this screen with nothing beyond what PlainActivity provides.
 */
package com.elvelin.framework.scoreshop.activity;

public class MyGiftFragmentActivity extends com.elvelin.framework.base.PlainActivity {
}
