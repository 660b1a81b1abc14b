/*
 * A titled screen whose whole behaviour is PlainActivity's.
 */
package com.elvelin.framework.bogal.activity;

public class GlobalActivity extends com.elvelin.framework.base.PlainActivity {
}
