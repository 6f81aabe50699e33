/*
 * Holds one master entry: an integer key, type and first value, plus a name and a second value as
 * strings.
 */
package com.selvinor.prescription.items;

public class Master {
	/**
	 * These three ints default to 0 when never set.
	 */
	private int primary_key, master_type, masterValueFirst;
	/**
	 * master_name defaults to null while masterValueSecond defaults to "", so a caller reading
	 * both must handle a null name.
	 */
	private String master_name, masterValueSecond = "";

	public int getPrimary_key() {
		return primary_key;
	}

	public void setPrimary_key(int primary_key) {
		this.primary_key = primary_key;
	}

	public String getMaster_name() {
		return master_name;
	}

	public void setMaster_name(String master_name) {
		this.master_name = master_name;
	}

	public String getMasterValueSecond() {
		return masterValueSecond;
	}

	public void setMasterValueSecond(String masterValueSecond) {
		this.masterValueSecond = masterValueSecond;
	}

	public int getMaster_type() {
		return master_type;
	}

	public void setMaster_type(int master_type) {
		this.master_type = master_type;
	}

	public int getMasterValueFirst() {
		return masterValueFirst;
	}

	public void setMasterValueFirst(int masterValueFirst) {
		this.masterValueFirst = masterValueFirst;
	}
}
