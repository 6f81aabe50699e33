/*
 * Holds one assistant's name, password, phone and status as strings, plus an integer key that
 * starts at -1 until set; the strings default to null and every setter stores its argument
 * unchanged.
 */
package com.selvinor.prescription.items;

public class AssistantData {
	private int primary_Key = -1;
	/**
	 * Setters assign these capitalised fields directly, because each parameter name differs only
	 * in its first letter.
	 */
	private String AssistantName, AssistantPassword, AssistantPhone, AssistantStatus;

	public int getPrimary_Key() {
		return primary_Key;
	}

	public void setPrimary_Key(int primary_Key) {
		this.primary_Key = primary_Key;
	}

	public String getAssistantName() {
		return AssistantName;
	}

	public void setAssistantName(String assistantName) {
		AssistantName = assistantName;
	}

	public String getAssistantPassword() {
		return AssistantPassword;
	}

	public void setAssistantPassword(String assistantPassword) {
		AssistantPassword = assistantPassword;
	}

	public String getAssistantPhone() {
		return AssistantPhone;
	}

	public void setAssistantPhone(String assistantPhone) {
		AssistantPhone = assistantPhone;
	}

	public String getAssistantStatus() {
		return AssistantStatus;
	}

	public void setAssistantStatus(String assistantStatus) {
		AssistantStatus = assistantStatus;
	}
}
