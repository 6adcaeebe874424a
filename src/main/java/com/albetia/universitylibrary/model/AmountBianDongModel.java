/*
 * Data holder for one entry in an account change log: id, title, description, add time, the amount
 * changed, the resulting balance and an is_income flag. All seven are Strings with no defaults, so
 * each getter returns null until set and callers must parse the amounts themselves. The accessors
 * are listed in reverse field order but each only reads or writes its one field.
 */
package com.albetia.universitylibrary.model;

public class AmountBianDongModel {


    private String log_id;
    private String log_title;
    private String log_desc;
    private String add_time;
    /**
     * Held as text, so values such as "12.50" stay exact here; any rounding happens only when a
     * caller parses them.
     */
    private String account_change_fees;
    private String account_balance;
    /**
     * This class neither parses nor validates the flag; callers decide how its text is compared.
     */
    private String is_income;

    public String getIs_income() {
        return is_income;
    }

    public void setIs_income(String is_income) {
        this.is_income = is_income;
    }

    public String getAccount_balance() {
        return account_balance;
    }

    public void setAccount_balance(String account_balance) {
        this.account_balance = account_balance;
    }

    public String getAccount_change_fees() {
        return account_change_fees;
    }

    public void setAccount_change_fees(String account_change_fees) {
        this.account_change_fees = account_change_fees;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public String getLog_desc() {
        return log_desc;
    }

    public void setLog_desc(String log_desc) {
        this.log_desc = log_desc;
    }

    public String getLog_title() {
        return log_title;
    }

    public void setLog_title(String log_title) {
        this.log_title = log_title;
    }

    public String getLog_id() {
        return log_id;
    }

    public void setLog_id(String log_id) {
        this.log_id = log_id;
    }
}
