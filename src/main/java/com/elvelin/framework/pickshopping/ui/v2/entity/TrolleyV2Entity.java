/*
 * Pairs one vendor's cart lines with that vendor's postage details. Every part is Serializable, so
 * a whole vendor group can be placed in an Intent.
 */
package com.elvelin.framework.pickshopping.ui.v2.entity;

import java.io.Serializable;
import java.util.List;

/** One vendor's part of the cart. */
public class TrolleyV2Entity implements Serializable {
    public List<ProductCartInfoEntity> ProductCartInfo;
    public Postage PostageInfo;

    /**
     * A static nested class, so it serializes without any outer instance.
     */
    public static class Postage implements Serializable {
        public long vendor_id;
        public String vendor_logo;
        public String vendor_name;
        public String postage_desc;
        public double free_postage;
        public double vendor_postage;
    }
}
