/*
 * Implemented by whatever can supply the current UserEntity object.
 */
package com.elvelin.framework.base;

import com.elvelin.framework.myself.activity.entiy.UserEntity;

public interface IUserData {
    UserEntity getUserData();
}
