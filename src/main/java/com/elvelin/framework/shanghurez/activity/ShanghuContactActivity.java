/*
 * Declares this screen with nothing beyond what PlainActivity provides.
 */
package com.elvelin.framework.shanghurez.activity;

public class ShanghuContactActivity extends com.elvelin.framework.base.PlainActivity {
}
