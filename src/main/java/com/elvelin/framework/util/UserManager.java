/*
 * Each read parses the stored string again, so a saveUser shows in the next getUserEntity.
 * saveUser and hasUser work on the same single key.
 */
package com.elvelin.framework.util;

import com.elvelin.framework.myself.activity.entiy.UserEntity;

/** The signed-in user, kept as JSON in AppPreferences; a tourist when none is saved. */
public class UserManager {

    static final String KEY = "user_entity";

    public static UserEntity getUserEntity() {
        UserEntity user = JsonUtils.fromJson(AppPreferences.getInstance().getPreferences().getString(KEY, null), UserEntity.class);
        // Whenever fromJson yields null, the tourist entity is returned, so this never returns
        // null.
        return user != null ? user : UserEntity.tourist();
    }

    public static void saveUser(UserEntity user) {
        AppPreferences.getInstance().put(KEY, user == null ? null : JsonUtils.toJson(user));
    }

    static boolean hasUser() {
        // This only checks that the key exists, not that its value parses into a user.
        return AppPreferences.getInstance().getPreferences().contains(KEY);
    }
}
