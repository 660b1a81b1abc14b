/*
 * Turns the category list into JSON text through the shared Gson in JsonUtils.
 */
package com.elvelin.framework.pickshopping.util;

import com.elvelin.framework.pickshopping.entity.ShoppingClassifyEntity;
import com.elvelin.framework.util.JsonUtils;

import java.util.List;

/** The pick categories as JSON text, for a preference. */
public class ClassifyListSerializer {
	/**
	 * A null list gives the text "null", as Gson writes it.
	 */
	public static String serialize(List<ShoppingClassifyEntity> list) {
		return JsonUtils.toJson(list);
	}
}
