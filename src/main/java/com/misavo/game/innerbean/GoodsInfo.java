/*
 * Plain holder pairing a goods identifier with its price, both kept as strings.
 */
package com.misavo.game.innerbean;

public class GoodsInfo {
    public String goodsId;
    public String price;
}
