/*
 * Mutable list entry shared by three lists. id, name and content are strings that start null,
 * image is an int that starts at 0, and flag and select start false.
 */
package com.valleno.core.bean;

/**
 * An entry of the layout, pull and push lists.
 */
public class VideoLayoutBean {
    private String id;
    private String name;
    private String content;
    /**
     * image is an int, so a list that uses it can store a resource id; 0 means none was set.
     */
    private int image;
    private boolean flag;
    private boolean select;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getImage() {
        return image;
    }

    public void setImage(int image) {
        this.image = image;
    }

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
