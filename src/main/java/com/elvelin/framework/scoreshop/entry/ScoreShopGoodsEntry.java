package com.elvelin.framework.scoreshop.entry;

import java.io.Serializable;

public class ScoreShopGoodsEntry implements Serializable {
}
