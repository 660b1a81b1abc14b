/*
 * Serializable share payload: title, image URL, link and text content.
 */
package com.elvelin.framework.bounty.response;

import java.io.Serializable;

public class ShareInfo implements Serializable {
    public String title;
    public String imgUrl;
    public String shareUrl;
    public String content;
}
