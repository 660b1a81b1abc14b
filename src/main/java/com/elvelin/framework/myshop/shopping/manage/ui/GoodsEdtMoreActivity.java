package com.elvelin.framework.myshop.shopping.manage.ui;

/** Edits a shop goods with several SKUs: the shop goods holds one selling price for them, edited as on the one-SKU page. */
public class GoodsEdtMoreActivity extends NewGoodsEdtOneActivity {
}
