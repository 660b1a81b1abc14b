/*
 * Only extends PlainActivity, adding no fields, methods or overrides.
 */
package com.elvelin.framework.myself.activity;

public class ToMakeMoneyActivity extends com.elvelin.framework.base.PlainActivity {
}
