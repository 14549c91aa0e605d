/*
 * Serializable pair of strings: an item name and its price as text.
 */
package cn.zaldarix.app.bean;

import java.io.Serializable;

public class ItemInfo implements Serializable {
    public String itemName;
    public String price;

}
