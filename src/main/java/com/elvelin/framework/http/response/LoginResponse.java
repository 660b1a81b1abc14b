/*
 * Code, Message and Data of the login answer; LoginData adds id, seller type and is_pass to
 * UserEntity's fields, so it can serve as the user.
 */
package com.elvelin.framework.http.response;

import com.elvelin.framework.myself.activity.entiy.UserEntity;

/** The login answer: Data is the seller's profile with its id and seller type. */
public class LoginResponse {
    public String Code;
    public String Message;
    public LoginData Data;

    public static class LoginData extends UserEntity {
        public String id;
        public String dt_seller_type;
        public String is_pass;
    }
}
