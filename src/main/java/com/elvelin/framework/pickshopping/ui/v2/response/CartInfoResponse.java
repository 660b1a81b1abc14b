/*
 * Holds the server's cart-info answer: Code and Message, plus Data as a list of groups of cart
 * lines.
 */
package com.elvelin.framework.pickshopping.ui.v2.response;

import com.elvelin.framework.pickshopping.ui.v2.entity.ProductCartInfoEntity;

import java.util.List;

public class CartInfoResponse {
    public String Code;
    public String Message;
    public List<List<ProductCartInfoEntity>> Data;
}
