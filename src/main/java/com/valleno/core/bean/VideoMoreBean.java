/*
 * Mutable menu entry: the strings start null, image and type start at 0, and select starts false
 * until the menu marks it.
 */
package com.valleno.core.bean;

/**
 * An entry of the "More" menu: url is its key, image a drawable id.
 */
public class VideoMoreBean {
    private String name;
    private String url;
    private int image;
    /**
     * type is a bare int; this bean does not limit its values.
     */
    private int type;
    /**
     * limitHost is kept as text; this bean only stores it.
     */
    private String limitHost;
    private boolean select;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getImage() {
        return image;
    }

    public void setImage(int image) {
        this.image = image;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getLimitHost() {
        return limitHost;
    }

    public void setLimitHost(String limitHost) {
        this.limitHost = limitHost;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
