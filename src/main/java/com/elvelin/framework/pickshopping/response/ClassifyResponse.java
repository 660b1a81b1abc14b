/*
 * Serves only to enclose ClassifyEntity, a Serializable category with a fixed id and name and a
 * mutable checked flag. PickshoppingSearchActivity toggles that flag and sends it back inside its
 * filter broadcast.
 */
package com.elvelin.framework.pickshopping.response;

import java.io.Serializable;

public class ClassifyResponse {

    public static class ClassifyEntity implements Serializable {
        private static final long serialVersionUID = 1L;
        private int id;
        private String name;
        private boolean checked;

        public int getId() { return id; }
        public String getName() { return name; }
        public boolean isChecked() { return checked; }
        public void setChecked(boolean checked) { this.checked = checked; }
    }
}
