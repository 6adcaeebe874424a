/*
 * Plain data holder for a user's bank account details: bank name, card holder, account type,
 * account number and account id. Every field is a String with no default, so each getter returns
 * null until its setter is called. DefaultAccountModel carries one instance in its account_info
 * field.
 */
package com.albetia.universitylibrary.model;

public class AccountInfo {

    private String bank_name;
    private String card_master;
    /**
     * Kept as free text; nothing here restricts which account types are allowed or checks them
     * against bank_name.
     */
    private String account_type;
    private String user_account;
    private String user_account_id;

    public String getBank_name() {
        return bank_name;
    }

    public void setBank_name(String bank_name) {
        this.bank_name = bank_name;
    }

    public String getCard_master() {
        return card_master;
    }

    public void setCard_master(String card_master) {
        this.card_master = card_master;
    }

    public String getAccount_type() {
        return account_type;
    }

    public void setAccount_type(String account_type) {
        this.account_type = account_type;
    }

    public String getUser_account() {
        return user_account;
    }

    public void setUser_account(String user_account) {
        this.user_account = user_account;
    }

    public String getUser_account_id() {
        return user_account_id;
    }

    public void setUser_account_id(String user_account_id) {
        this.user_account_id = user_account_id;
    }
}
