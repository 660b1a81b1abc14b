package com.elvelin.framework.pickshopping.ui;

/** Puts a goods with several SKUs on sale: the same page and request as the one-SKU page. */
public class NewPutawayMoreActivity extends NewPutawayFirstActivity {
}
