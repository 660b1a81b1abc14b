package com.elvelin.framework.scoreshop.activity;

public class ScoreShoppingPutawayDetailActivity extends com.elvelin.framework.base.PlainActivity {
}
