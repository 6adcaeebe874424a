/*
 * Account summary for a user: a pay-password flag, login name, user_fees, a rate and a nested
 * AccountInfo. The scalar fields are Strings with no defaults, so flags and amounts must be parsed
 * by callers and read as null until set.
 */
package com.albetia.universitylibrary.model;

import com.albetia.hhbaseutils.imp.InstanceModel;

public class DefaultAccountModel {

    private String is_set_pay_pwd;
    private String login_name;
    private String user_fees;

    @InstanceModel
    private AccountInfo account_info;

    private String rate;

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public String getIs_set_pay_pwd() {
        return is_set_pay_pwd;
    }

    public void setIs_set_pay_pwd(String is_set_pay_pwd) {
        this.is_set_pay_pwd = is_set_pay_pwd;
    }

    public String getLogin_name() {
        return login_name;
    }

    public void setLogin_name(String login_name) {
        this.login_name = login_name;
    }


    public String getUser_fees() {
        return user_fees;
    }

    public void setUser_fees(String user_fees) {
        this.user_fees = user_fees;
    }

    public AccountInfo getAccount_info() {
        return account_info;
    }

    public void setAccount_info(AccountInfo account_info) {
        this.account_info = account_info;
    }
}
