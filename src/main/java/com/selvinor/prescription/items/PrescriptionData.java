/*
 * Holds one prescription record: patient name and contacts, prescription number and date, clinical
 * text fields, follow-up, referral, notes, photos, a fees amount and a string of Rx values. Each
 * getter returns its field as stored and each setter overwrites it without checks.
 */
package com.selvinor.prescription.items;

public class PrescriptionData {

	/**
	 * Primary_Key and Prescription_fees both start at 0; fees is an int, so it holds whole amounts
	 * only.
	 */
	private int Primary_Key = 0, Prescription_fees;
	/**
	 * These seven start as empty strings, so reading them on a new object gives null only if a
	 * setter stored null.
	 */
	private String Patient_Name = "", Prescription_No = "",
			Prescription_Date = "", Prescription_symptoms = "",
			Prescription_PE = "", Prescription_Inves = "",
			Prescription_Diags = "";
	/**
	 * These four have no initial value and read null until set.
	 */
	private String  Patient_Email,Patient_Phone,Prescription_notes,Prescription_photos;


    public String getPatient_Email() {
        return Patient_Email;
    }

    public void setPatient_Email(String patient_Email) {
        Patient_Email = patient_Email;
    }

    public String getPatient_Phone() {
        return Patient_Phone;
    }

    public void setPatient_Phone(String patient_Phone) {
        Patient_Phone = patient_Phone;
    }

    public String getPrescription_notes() {

        return Prescription_notes;
    }

    public void setPrescription_notes(String prescription_notes) {
        Prescription_notes = prescription_notes;
    }

    public String getPrescription_photos() {
        return Prescription_photos;
    }

    public void setPrescription_photos(String prescription_photos) {
        Prescription_photos = prescription_photos;
    }

    /**
     * The follow-up and referral fields returned here are declared further down the class, which
     * Java allows for fields used inside methods.
     */
    public String getPrescription_Follow_Up() {
		return Prescription_Follow_Up;
	}

	public void setPrescription_Follow_Up(String prescription_Follow_Up) {
		Prescription_Follow_Up = prescription_Follow_Up;
	}

	public String getPrescription_Referred_By() {
		return Prescription_Referred_By;
	}

	public void setPrescription_Referred_By(String prescription_Referred_By) {
		Prescription_Referred_By = prescription_Referred_By;
	}

	public int getPrescription_fees() {
		return Prescription_fees;
	}

	public void setPrescription_fees(int prescription_fees) {
		Prescription_fees = prescription_fees;
	}

	/**
	 * These three also start null, unlike the empty-string defaults above, so callers reading a
	 * fresh object must handle null for them.
	 */
	private String Prescription_Follow_Up, Prescription_Referred_By,Prescription_RX_VALUES;

	public int getPrimary_Key() {
		return Primary_Key;
	}

	public void setPrimary_Key(int primary_Key) {
		Primary_Key = primary_Key;
	}

	public String getPatient_Name() {
		return Patient_Name;
	}

	public void setPatient_Name(String patient_Name) {
		Patient_Name = patient_Name;
	}

	public String getPrescription_No() {
		return Prescription_No;
	}

	public void setPrescription_No(String prescription_No) {
		Prescription_No = prescription_No;
	}

	public String getPrescription_Date() {
		return Prescription_Date;
	}

	public void setPrescription_Date(String prescription_Date) {
		Prescription_Date = prescription_Date;
	}

	public String getPrescription_symptoms() {
		return Prescription_symptoms;
	}

	public void setPrescription_symptoms(String prescription_symptoms) {
		Prescription_symptoms = prescription_symptoms;
	}

	public String getPrescription_PE() {
		return Prescription_PE;
	}

	public void setPrescription_PE(String prescription_PE) {
		Prescription_PE = prescription_PE;
	}

	public String getPrescription_Inves() {
		return Prescription_Inves;
	}

	public void setPrescription_Inves(String prescription_Inves) {
		Prescription_Inves = prescription_Inves;
	}

	public String getPrescription_Diags() {
		return Prescription_Diags;
	}

	public void setPrescription_Diags(String prescription_Diags) {
		Prescription_Diags = prescription_Diags;
	}

	/**
	 * The Rx values are kept as one string, and this class neither splits nor checks it.
	 */
	public String getPrescription_RX_VALUES() {
		return Prescription_RX_VALUES;
	}

	public void setPrescription_RX_VALUES(String prescription_RX_VALUES) {
		Prescription_RX_VALUES = prescription_RX_VALUES;
	}

}
