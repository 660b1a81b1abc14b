/*
 * Extends PlainActivity and adds nothing, so it behaves the same.
 */
package com.elvelin.framework.myself.guide.activity;

public class MySelfGuideActivity extends com.elvelin.framework.base.PlainActivity {
}
