/*
 * Serializable pair of a stadium id and its display name, exposed through plain getters and
 * setters so it can travel in intents.
 */
package com.privevel.mobile.hisports.bean.sportgroup;

import java.io.Serializable;

/**
 * 可选的球场（按运动类型查询的场馆）
 */
public class StadiumInfoSelect implements Serializable {

	private int stadiumid;

	private String name;

	public int getStadiumid() {
		return stadiumid;
	}

	public void setStadiumid(int stadiumid) {
		this.stadiumid = stadiumid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
