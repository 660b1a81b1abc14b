/*
 * Declares this screen with nothing beyond what PlainActivity provides.
 */
package com.elvelin.framework.privatemonery.activity;

public class MyPrivateMoneryDetalActivity extends com.elvelin.framework.base.PlainActivity {
}
