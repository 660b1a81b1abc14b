/*
 * Declares this screen with nothing beyond what PlainActivity provides.
 */
package com.elvelin.framework.scoreshop.activity;

public class ScoreShoppingActivity extends com.elvelin.framework.base.PlainActivity {
}
