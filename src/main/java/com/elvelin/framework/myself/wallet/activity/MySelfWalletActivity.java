/*
 * Declares no members; its screen is whatever PlainActivity provides.
 */
package com.elvelin.framework.myself.wallet.activity;

public class MySelfWalletActivity extends com.elvelin.framework.base.PlainActivity {
}
