/*
 * A screen that only inherits PlainActivity, with no code of its own.
 */
package com.elvelin.framework.lottery.activity;

public class LotteryDrawActivity extends com.elvelin.framework.base.PlainActivity {
}
