/*
 * Field holder for one advert in MyAdvertEntityResponse's list, carrying text, type, link, name
 * and a goods model.
 */
package com.elvelin.framework.entry;

import com.elvelin.framework.bogal.enty.GlobalEnty;

public class AdvertEntity {
    public String content;
    public int type;
    public GlobalEnty model;
    public String link;
    public String description;
    public String name;
}
