/*
 * Activity that adds nothing of its own to PlainActivity's behavior.
 */
package com.elvelin.framework.myshop.customer.management.ui;

public class CustomerMangaerFragmentActivity extends com.elvelin.framework.base.PlainActivity {
}
