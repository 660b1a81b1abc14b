/*
 * No members of its own; PlainActivity supplies all of its behaviour.
 */
package com.elvelin.framework.myself.activity;

public class MyUserActivity extends com.elvelin.framework.base.PlainActivity {
}
