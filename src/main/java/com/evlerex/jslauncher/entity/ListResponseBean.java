/*
 * A ResponseBean subtype holding a list of QueryOrder items in datas, which stays null until
 * setDatas is called.
 */
package com.evlerex.jslauncher.entity;

import java.io.Serializable;
import java.util.List;

public class ListResponseBean extends ResponseBean implements Serializable {
	private static final long serialVersionUID = -4312523814525675966L;
	private List<QueryOrder> datas;

	public List<QueryOrder> getDatas() {
		return datas;
	}

	@Override
	public String toString() {
		// Shows only datas, not any field inherited from ResponseBean.
		return "ListResponseBean{" +
				"datas=" + datas +
				'}';
	}

	public void setDatas(List<QueryOrder> datas) {
		this.datas = datas;
	}
}
