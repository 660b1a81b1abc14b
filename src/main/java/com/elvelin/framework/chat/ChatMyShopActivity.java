/*
 * A titled screen that adds nothing to what PlainActivity provides.
 */
package com.elvelin.framework.chat;

public class ChatMyShopActivity extends com.elvelin.framework.base.PlainActivity {
}
