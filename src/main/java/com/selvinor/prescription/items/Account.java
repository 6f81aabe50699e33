/*
 * Holds one account's profile: name, qualification, registration number, address, phone, email,
 * password, role, and header and footer image strings. Each getter returns its field as stored and
 * each setter overwrites it with no check, so any String field never set reads null.
 */
package com.selvinor.prescription.items;

public class Account {


    /**
     * Starts at -1 until a key is assigned through setPrimary_key.
     */
    private int primary_key = -1;


    /**
     * Role reads 0 when it has never been set.
     */
    private int role = 0;

    public String getHeader_image() {
        return header_image;
    }

    public void setHeader_image(String header_image) {
        this.header_image = header_image;
    }

    /**
     * The image fields are plain strings and default to null, like every other String field here.
     */
    private String header_image;
    private String footer_image;

    public String getFooter_image() {
        return footer_image;
    }

    public void setFooter_image(String footer_image) {
        this.footer_image = footer_image;
    }



    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public int getPrimary_key() {
        return primary_key;
    }

    public void setPrimary_key(int primary_key) {
        this.primary_key = primary_key;
    }


    /**
     * All seven are declared on one line and default to null; the password is stored exactly as
     * passed to its setter, with no change made in this class.
     */
    private String accountName,accountQualification,accountRegno,accountAddress,accountPhone,accountEmail,accountPassword;

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getAccountQualification() {
        return accountQualification;
    }

    public void setAccountQualification(String accountQualification) {
        this.accountQualification = accountQualification;
    }

    public String getAccountRegno() {
        return accountRegno;
    }

    public void setAccountRegno(String accountRegno) {
        this.accountRegno = accountRegno;
    }

    public String getAccountAddress() {
        return accountAddress;
    }

    public void setAccountAddress(String accountAddress) {
        this.accountAddress = accountAddress;
    }

    public String getAccountPhone() {
        return accountPhone;
    }

    public void setAccountPhone(String accountPhone) {
        this.accountPhone = accountPhone;
    }

    public String getAccountEmail() {
        return accountEmail;
    }

    public void setAccountEmail(String accountEmail) {
        this.accountEmail = accountEmail;
    }

    public String getAccountPassword() {
        return accountPassword;
    }

    public void setAccountPassword(String accountPassword) {
        this.accountPassword = accountPassword;
    }
}
