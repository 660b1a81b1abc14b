package com.elvelin.framework.myself.wallet.activity;

public class MySelfWalletYuEActivity extends com.elvelin.framework.base.PlainActivity {
}
