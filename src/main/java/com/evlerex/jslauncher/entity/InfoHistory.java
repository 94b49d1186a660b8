/*
 * An annotated table row keyed by idCard, whose identity for equals and hashing is that key alone,
 * with name, type and a creation time beside it.
 */
package com.evlerex.jslauncher.entity;

import android.text.TextUtils;

import com.evlerex.jslauncher.db.inject.Column;
import com.evlerex.jslauncher.db.inject.Table;

import java.io.Serializable;

/**
 * 签到或签退信息
 * 
 */
@Table
public class InfoHistory implements Serializable {
	public static final int COACH = 0;
	public static final int STUDENT = 1;
	/**
	 * 身份证号或身份证映射号
	 */
	@Column(primaryKey = true)
	private String idCard;// 教练或者学员：身份证号
	@Column
	private String name;// 姓名
	@Column
	private long timeStamp;// 时间戳
	@Column
	private int type;// 教练或者学员

	public InfoHistory() {

	}

	/**
	 * Stamps timeStamp with the current wall-clock milliseconds at construction; the no-argument
	 * constructor leaves it at 0.
	 */
	public InfoHistory(int type, String idCard, String name) {
		this.idCard = idCard;
		this.type = type;
		this.name = name;
		timeStamp = System.currentTimeMillis();
	}

	/**
	 * Two records with the same idCard are equal whatever their name, type or time, and
	 * TextUtils.equals also treats two null idCards as equal.
	 */
	@Override
	public boolean equals(Object o) {
		if (o instanceof InfoHistory
				&& TextUtils.equals(idCard, ((InfoHistory) o).getIdCard())) {
			return true;
		}
		return false;
	}

	/**
	 * From idCard alone, like equals, so equal records land in the same bucket of a hash set or
	 * map.
	 */
	@Override
	public int hashCode() {
		return idCard != null ? idCard.hashCode() : 0;
	}

	public String getIdCard() {
		return idCard;
	}

	public String getName() {
		return name;
	}

	public long getTimeStamp() {
		return timeStamp;
	}

	public int getType() {
		return type;
	}

	public void setIdCard(String idCard) {
		this.idCard = idCard;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setTimeStamp(long timeStamp) {
		this.timeStamp = timeStamp;
	}

	public void setType(int type) {
		this.type = type;
	}

	@Override
	public String toString() {
		// Gives two lines, name then idCard; a null part prints as the text null.
		return name + "\n" + idCard;
	}

}
