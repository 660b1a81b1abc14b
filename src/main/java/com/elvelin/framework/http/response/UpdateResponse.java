/*
 * Holds the update answer; both classes are Serializable, so it can travel in intents. isdown and
 * isupdate are int flags.
 */
package com.elvelin.framework.http.response;

import java.io.Serializable;

public class UpdateResponse implements Serializable {
    public String Code;
    public UpdateEntity Data;

    public static class UpdateEntity implements Serializable {
        public String url;
        public String describe;
        public int isdown;
        public int isupdate;
    }
}
