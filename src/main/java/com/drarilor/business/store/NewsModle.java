/*
 * A news entry: title, remark, body and title-image URLs, date and time strings, and group, type
 * and reference ids. Title, remark and both URLs can also be set in code.
 */
package com.drarilor.business.store;

import java.io.Serializable;

public class NewsModle implements Serializable {
    private int id;
    private String title;
    private String remark;
    private String bodyUrl;
    private String titleImgUrl;
    private String reDate;
    private String reTime;
    /**
     * groupId, typeId, refId, reDate and reTime have getters only, so they come from parsed data
     * or keep their defaults (null, or 0 for typeId).
     */
    private String groupId;
    private int typeId;
    private String refId;

    /**
     * id can be written but has no getter here.
     */
    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getBodyUrl() {
        return bodyUrl;
    }

    public void setBodyUrl(String bodyUrl) {
        this.bodyUrl = bodyUrl;
    }

    public String getTitleImgUrl() {
        return titleImgUrl;
    }

    public void setTitleImgUrl(String titleImgUrl) {
        this.titleImgUrl = titleImgUrl;
    }

    public String getReDate() {
        return reDate;
    }

    public String getReTime() {
        return reTime;
    }

    public String getGroupId() {
        return groupId;
    }

    public int getTypeId() {
        return typeId;
    }

    public String getRefId() {
        return refId;
    }
}
