/*
 * Holds one medicine line: name, frequency, duration and remarks as strings, an integer key and a
 * selection flag.
 */
package com.selvinor.prescription.items;

public class DrugMaster {
	/**
	 * Defaults to empty strings, so a fresh object reads "" rather than null; passing null to a
	 * setter still stores null.
	 */
	private String MedicineName = "", Frequency = "", Duration = "",
			Remarks = "";
	/**
	 * The key defaults to 0, unlike the -1 default in Account and AssistantData.
	 */
	private int Primary_Key;
	/**
	 * Starts unselected, and only setSelected changes it.
	 */
	private boolean selected = false;

	public String getMedicineName() {
		return MedicineName;
	}

	public void setMedicineName(String medicineName) {
		MedicineName = medicineName;
	}

	public String getFrequency() {
		return Frequency;
	}

	public void setFrequency(String frequency) {
		Frequency = frequency;
	}

	public String getDuration() {
		return Duration;
	}

	public void setDuration(String duration) {
		Duration = duration;
	}

	public String getRemarks() {
		return Remarks;
	}

	public void setRemarks(String remarks) {
		Remarks = remarks;
	}

	public int getPrimary_Key() {
		return Primary_Key;
	}

	public void setPrimary_Key(int primary_Key) {
		Primary_Key = primary_Key;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

}
