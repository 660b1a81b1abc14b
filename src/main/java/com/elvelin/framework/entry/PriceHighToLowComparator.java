package com.elvelin.framework.entry;

/** Named by the pick pages; never created. */
public class PriceHighToLowComparator {
}
