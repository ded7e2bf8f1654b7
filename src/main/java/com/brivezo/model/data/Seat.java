/*
 * Parcelable seat in a hall's seat map. It holds the seat's ticketing identifiers (number, info,
 * piece number, row and column labels) and its cell in the drawn grid (graphRow, graphCol).
 * seatState drives selection: 0 means selectable, selectSeat moves a seat to 200 and marks it
 * selected, and cancelSelected returns it to 0. getSeatKey builds a string key from the grid cell
 * so seats can be looked up by position.
 */
package com.brivezo.model.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 座位
 */
public class Seat implements Parcelable {

	private String seatNo;
	private String seatInfo;
	private String seatPieceNo;
	private String seatRow;
	private String seatCol;
	private int graphRow;
	private int graphCol;
	private int seatType;
	private int seatState;
	private boolean loverL;
	private boolean selected;

	public Seat() {
	}

	/**
	 * 座位Key：图形行-图形列
	 */
	public String getSeatKey() {
		// For graphRow 3 and graphCol 12 the key is "3-12"; two seats placed at the same grid cell
		// share a key.
		return graphRow + "-" + graphCol;
	}

	/**
	 * 可售（未售出）的座位可选
	 */
	public boolean isSelectable() {
		// Any other state, including the 200 set by selectSeat, makes this false, so a seat
		// already selected does not count as selectable.
		return seatState == 0;
	}

	/** 选中的座位状态为200，座位图按此状态绘制和检查 */
	public void selectSeat() {
		selected = true;
		seatState = 200;
	}

	/**
	 * Sets state to 0, the selectable value, whatever the seat's state was before it was selected.
	 */
	public void cancelSelected() {
		selected = false;
		seatState = 0;
	}

	public String getSeatNo() {
		return seatNo;
	}

	public void setSeatNo(String seatNo) {
		this.seatNo = seatNo;
	}

	public String getSeatInfo() {
		return seatInfo;
	}

	public void setSeatInfo(String seatInfo) {
		this.seatInfo = seatInfo;
	}

	public String getSeatPieceNo() {
		return seatPieceNo;
	}

	public void setSeatPieceNo(String seatPieceNo) {
		this.seatPieceNo = seatPieceNo;
	}

	public String getSeatRow() {
		return seatRow;
	}

	public void setSeatRow(String seatRow) {
		this.seatRow = seatRow;
	}

	public String getSeatCol() {
		return seatCol;
	}

	public void setSeatCol(String seatCol) {
		this.seatCol = seatCol;
	}

	public int getGraphRow() {
		return graphRow;
	}

	public void setGraphRow(int graphRow) {
		this.graphRow = graphRow;
	}

	public int getGraphCol() {
		return graphCol;
	}

	public void setGraphCol(int graphCol) {
		this.graphCol = graphCol;
	}

	public int getSeatType() {
		return seatType;
	}

	public void setSeatType(int seatType) {
		this.seatType = seatType;
	}

	public int getSeatState() {
		return seatState;
	}

	/**
	 * Writing a state here leaves selected untouched; selectSeat and cancelSelected are the
	 * methods that change both together.
	 */
	public void setSeatState(int seatState) {
		this.seatState = seatState;
	}

	public boolean isLoverL() {
		return loverL;
	}

	public void setLoverL(boolean loverL) {
		this.loverL = loverL;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.seatNo);
		dest.writeString(this.seatInfo);
		dest.writeString(this.seatPieceNo);
		dest.writeString(this.seatRow);
		dest.writeString(this.seatCol);
		dest.writeInt(this.graphRow);
		dest.writeInt(this.graphCol);
		dest.writeInt(this.seatType);
		dest.writeInt(this.seatState);
		// Both booleans are written as bytes 1 or 0 and read back as true for any non-zero byte.
		dest.writeByte(this.loverL ? (byte) 1 : (byte) 0);
		dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
	}

	/**
	 * Reads in write order; seatState and selected are both restored, so a selected seat arrives
	 * still selected.
	 */
	protected Seat(Parcel in) {
		this.seatNo = in.readString();
		this.seatInfo = in.readString();
		this.seatPieceNo = in.readString();
		this.seatRow = in.readString();
		this.seatCol = in.readString();
		this.graphRow = in.readInt();
		this.graphCol = in.readInt();
		this.seatType = in.readInt();
		this.seatState = in.readInt();
		this.loverL = in.readByte() != 0;
		this.selected = in.readByte() != 0;
	}

	public static final Creator<Seat> CREATOR = new Creator<Seat>() {
		@Override
		public Seat createFromParcel(Parcel source) {
			return new Seat(source);
		}

		@Override
		public Seat[] newArray(int size) {
			return new Seat[size];
		}
	};
}
