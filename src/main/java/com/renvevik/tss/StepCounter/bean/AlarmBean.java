/*
 * Serializable value object for an alarm record: an int id plus openType and setting strings. All
 * three are required by the constructor and can be replaced later through setters. The _id field
 * is exposed as getId and setId.
 */
package com.renvevik.tss.StepCounter.bean;

import java.io.Serializable;

public class AlarmBean implements Serializable{
	private int _id;
	private String openType;
	private String setting;

	public AlarmBean(int _id, String openType, String setting) {
		this._id = _id;
		this.openType = openType;
		this.setting = setting;
	}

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
