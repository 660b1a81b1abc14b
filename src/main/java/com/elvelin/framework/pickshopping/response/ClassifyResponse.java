package com.elvelin.framework.pickshopping.response;

import java.io.Serializable;

public class ClassifyResponse {

    public static class ClassifyEntity implements Serializable {
        private static final long serialVersionUID = 1L;
    }
}
