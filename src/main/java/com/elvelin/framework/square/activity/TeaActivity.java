/*
 * Declares this screen with nothing beyond what PlainActivity provides.
 */
package com.elvelin.framework.square.activity;

public class TeaActivity extends com.elvelin.framework.base.PlainActivity {
}
