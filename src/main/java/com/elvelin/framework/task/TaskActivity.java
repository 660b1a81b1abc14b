/*
 * Declares this screen with nothing beyond what PlainActivity provides.
 */
package com.elvelin.framework.task;

public class TaskActivity extends com.elvelin.framework.base.PlainActivity {
}
