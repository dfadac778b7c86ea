/*
 * Describes one remote-control key that Gson reads from or writes to JSON under the names given by
 * @SerializedName, and that can also go through Java serialization. Two keys match by group when
 * both carry a non-empty group, and otherwise by CodeParseUtils.cmpData on their code data.
 */
package com.zalsatec.ykds.ctrl.model;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zalsatec.ykds.ctrl.utils.CodeParseUtils;

import java.io.Serializable;

public class Key implements Serializable {
	private static final long serialVersionUID = 2L;
	@Expose
	@SerializedName("kn")
	private String kn;// 按键名称
	@Expose
	@SerializedName("src")
	private String src;
	@Expose
	@SerializedName("short")
	private String shortCmd;
	@Expose
	@SerializedName("order")
	private int order;
	@Expose
	@SerializedName("tip")
	private String tip;
	private int zip;
	@Expose
	@SerializedName("group")
	private String group;

	public int getZip() {
		return zip;
	}

	public void setZip(int zip) {
		this.zip = zip;
	}

	public String getGroup() {
		return group;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	public String getKn() {
		return kn;
	}

	public void setKn(String kn) {
		this.kn = kn;
	}

	public String getSrc() {
		return src;
	}

	public void setSrc(String src) {
		this.src = src;
	}

	public String getShortCmd() {
		return shortCmd;
	}

	public void setShortCmd(String shortCmd) {
		this.shortCmd = shortCmd;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public String getTip() {
		return tip;
	}

	public void setTip(String tip) {
		this.tip = tip;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Key other = (Key) obj;
		// When both groups are non-empty, the group alone decides the result; if only one side has
		// a group, the comparison falls through to the code data.
		if (!TextUtils.isEmpty(other.getGroup()) && !TextUtils.isEmpty(getGroup())) {
			if (!TextUtils.isEmpty(other.getGroup()) && !TextUtils.isEmpty(getGroup())) {
				return other.getGroup().equals(getGroup());
			}
			return false;
		}

		// Any exception from cmpData is swallowed, and the keys then count as unequal.
		try {
			return CodeParseUtils.cmpData(this, other);
		} catch (Exception e) {
		}

		return false;

	}

	@Override
	public int hashCode() {
		// Equality may be decided by the group or by the compared code data, so every key returns
		// the same hash to stay consistent with equals.
		return 0;
	}

	@Override
	public String toString() {
		// group and zip are not printed.
		return "Key [kn=" + kn + ", src=" + src + ", shortCmd="
				+ shortCmd + ", order=" + order + ", tip=" + tip + "]";
	}
}
