/*
 * Mutable holder for one drawer entry: a title, a subtitle and an image resource id, read and
 * replaced through getters and setters.
 */
package com.elvania.videopopup.utility;

public  class DrawerItem
{


     String ItemName;
     int imgResID;
    String subItemName;

    /**
     * Arguments come in the order title, subtitle, image id, which differs from the field order.
     */
    public DrawerItem(String ItemName,String SubItemName,  int imgResID) {
        this.ItemName = ItemName;
        this.imgResID = imgResID;
        this.subItemName = SubItemName;
    }

    public String getSubItemName() {
        return subItemName;
    }

    public void setSubItemName(String subItemName) {
        this.subItemName = subItemName;
    }

    public String getItemName() {
        return ItemName;
    }

    public void setItemName(String  itemName) {
        this.ItemName = itemName;
    }

    public int getImgResID() {
        return imgResID;
    }

    public void setImgResID(int imgResID) {
        this.imgResID = imgResID;
    }
}
