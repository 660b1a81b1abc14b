/*
 * A titled screen that does nothing beyond what PlainActivity gives it.
 */
package com.elvelin.framework.activity;

public class ShareTaskActivity extends com.elvelin.framework.base.PlainActivity {
}
