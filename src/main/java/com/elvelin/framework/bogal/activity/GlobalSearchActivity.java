/*
 * A titled screen with no behaviour beyond PlainActivity's.
 */
package com.elvelin.framework.bogal.activity;

public class GlobalSearchActivity extends com.elvelin.framework.base.PlainActivity {
}
