/*
 * Holds one report category as a numeric id and a display name, with no logic. The fields default
 * to 0 and null.
 */
package com.brivezo.model.bbs;

/**
 * 举报类型
 */
public class ReportType {

	private int typeId;
	private String typeName;

	public int getTypeId() {
		return typeId;
	}

	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}
}
