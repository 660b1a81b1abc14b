/*
 * Declares this screen with nothing beyond what PlainActivity provides.
 */
package com.elvelin.framework.smtred.activity;

public class GiveSmtRedActivity extends com.elvelin.framework.base.PlainActivity {
}
