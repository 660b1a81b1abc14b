/*
 * A PlainActivity subclass with no members; all behaviour is inherited.
 */
package com.elvelin.framework.myself.activity;

public class MyFriendsActivity extends com.elvelin.framework.base.PlainActivity {
}
