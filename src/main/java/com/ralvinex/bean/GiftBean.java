package com.ralvinex.bean;

import java.io.Serializable;

/**
 * 礼包
 *
 * One entry of the gift list ("cdk_list"). The field names are the JSON keys, so
 * JsonUtils.parseArray fills them by name. left is the number still available, can_get is "1"
 * when the player may claim it, stime and etime are the validity period in epoch seconds.
 */
public class GiftBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String cid;
    private String name;
    private String left;
    private String txt;
    private String desc;
    /**
     * The underscore matches the JSON key. Renaming the field would leave it unfilled by
     * parseArray.
     */
    private String can_get;
    /**
     * Kept as strings, as parsed. A caller converting stime or etime must allow for null or
     * non-numeric text.
     */
    private String stime;
    private String etime;

    public String getCid() {
        return cid;
    }

    public String getName() {
        return name;
    }

    public String getLeft() {
        return left;
    }

    /**
     * left and can_get are the only settable fields, so a held entry can be updated without
     * parsing the list again.
     */
    public void setLeft(String left) {
        this.left = left;
    }

    public String getTxt() {
        return txt;
    }

    public String getDesc() {
        return desc;
    }

    public String getCan_get() {
        return can_get;
    }

    public void setCan_get(String can_get) {
        this.can_get = can_get;
    }

    public String getStime() {
        return stime;
    }

    public String getEtime() {
        return etime;
    }
}
