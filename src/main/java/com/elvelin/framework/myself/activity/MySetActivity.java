/*
 * Inherits everything from PlainActivity and declares no code itself.
 */
package com.elvelin.framework.myself.activity;

public class MySetActivity extends com.elvelin.framework.base.PlainActivity {
}
