/*
 * An empty subclass of PlainActivity; nothing here changes its behaviour.
 */
package com.elvelin.framework.myself.activity;

public class MySelfDetailActivity extends com.elvelin.framework.base.PlainActivity {
}
