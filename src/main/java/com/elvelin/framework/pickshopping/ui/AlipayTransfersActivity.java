/*
 * An empty subclass that adds nothing to PlainActivity.
 */
package com.elvelin.framework.pickshopping.ui;

public class AlipayTransfersActivity extends com.elvelin.framework.base.PlainActivity {
}
