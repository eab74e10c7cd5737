/*
 * Holds one row of a multi-type list. itemType is reported through the MultiItemEntity interface
 * of the BaseRecyclerViewAdapterHelper library so the adapter can pick a layout per row. The other
 * fields hold a button name, visibility and selection flags, a URL, a status and a skip type.
 */
package com.valleno.core.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class SetUpTheRoomBean implements MultiItemEntity {

    /**
     * Item type values. The no-argument constructor leaves itemType at 0, which matches neither
     * value until setItemType is called.
     */
    public static final int LEFT = 1;
    public static final int RIGHT = 2;
    private int itemType;


    private boolean isVisible;
    private String butName;
    private boolean isSelect;
    private String url;
    private String status;
    private String skipType;

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public SetUpTheRoomBean(int itemType) {
        this.itemType = itemType;
    }

    public SetUpTheRoomBean() {
    }

    @Override
    public int getItemType() {
        return itemType;
    }


    public boolean isVisible() {
        return isVisible;
    }

    public void setVisible(boolean visible) {
        isVisible = visible;
    }


    public String getButName() {
        return butName;
    }

    public void setButName(String butName) {
        this.butName = butName;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getSkipType() {
        return skipType;
    }

    public void setSkipType(String skipType) {
        this.skipType = skipType;
    }
}
