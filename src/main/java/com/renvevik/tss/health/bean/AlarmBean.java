/*
 * Serializable holder for one alarm record: an int id plus openType and setting strings, all set
 * by the constructor and changeable through setters.
 */
package com.renvevik.tss.health.bean;

import java.io.Serializable;

public class AlarmBean implements Serializable {

    private int _id;
    private String openType;
    private String setting;

    public AlarmBean(int _id, String openType, String setting) {
        this._id = _id;
        this.openType = openType;
        this.setting = setting;
    }

    /**
     * The id accessors read and write the field _id under the names getId and setId.
     */
    public int getId() {
        return _id;
    }

    public void setId(int _id) {
        this._id = _id;
    }


    public String getOpenType() {
        return openType;
    }

    public void setOpenType(String openType) {
        this.openType = openType;
    }


    public String getSetting() {
        return setting;
    }

    public void setSetting(String setting) {
        this.setting = setting;
    }


}
