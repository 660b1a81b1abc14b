/*
 * Adds nothing to PlainActivity, so all of its behaviour is inherited.
 */
package com.elvelin.framework.income.activity;

public class MySelfInComeActivity extends com.elvelin.framework.base.PlainActivity {
}
