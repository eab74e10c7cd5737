/*
 * Plain holder for one chat row. Every field starts null, and itemType starts at 0, until a setter
 * fills it. BaseQuickAdapter's multi-type support reads getItemType to choose the row layout.
 */
package com.valleno.core.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * One chat message. The item type picks the row layout: 1 text, 2 image, 3 file.
 */
public class ChatBean implements MultiItemEntity {
    /**
     * The default 0 matches none of the three listed types, so set it before adding the bean, or
     * the adapter finds no layout.
     */
    private int itemType;
    private String id;
    private String name;
    private String image;
    private String msg;
    private String acceptName;
    private String acceptUserId;
    private String whisper;
    /**
     * The file fields are independent strings. Nothing here ties them to itemType 3, so they stay
     * null on other rows unless set.
     */
    private String fileName;
    private String fileSize;
    private String fileType;
    private String fileUrl;

    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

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

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getAcceptName() {
        return acceptName;
    }

    public void setAcceptName(String acceptName) {
        this.acceptName = acceptName;
    }

    public String getAcceptUserId() {
        return acceptUserId;
    }

    public void setAcceptUserId(String acceptUserId) {
        this.acceptUserId = acceptUserId;
    }

    public String getWhisper() {
        return whisper;
    }

    public void setWhisper(String whisper) {
        this.whisper = whisper;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }
}
