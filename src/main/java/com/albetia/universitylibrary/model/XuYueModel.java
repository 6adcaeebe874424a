/*
 * One renew option: its id, type code, type text and start and end times, plus a local is_choose
 * flag. Times are Strings and are never parsed, so ordering or duration checks must happen
 * elsewhere.
 */
package com.albetia.universitylibrary.model;

public class XuYueModel {

    /*    renew_id	续约时间类型ID
    renew_time_type	续约时间类型
    renew_time_type_str	续约时间类型文字
    start_time	开始时间
    end_time	结束时间*/
    private String  renew_id;
    /**
     * The code in renew_time_type and the text in renew_time_type_str are set separately; nothing
     * keeps them in step.
     */
    private String  renew_time_type;
    private String  renew_time_type_str;
    private String  start_time;
    private String  end_time;
    /**
     * The only field with a default, "0", so a newly built option reads as not chosen until
     * setIs_choose changes it.
     */
    private String is_choose="0";

    public String getIs_choose() {
        return is_choose;
    }

    public void setIs_choose(String is_choose) {
        this.is_choose = is_choose;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getRenew_time_type_str() {
        return renew_time_type_str;
    }

    public void setRenew_time_type_str(String renew_time_type_str) {
        this.renew_time_type_str = renew_time_type_str;
    }

    public String getRenew_time_type() {
        return renew_time_type;
    }

    public void setRenew_time_type(String renew_time_type) {
        this.renew_time_type = renew_time_type;
    }

    public String getRenew_id() {
        return renew_id;
    }

    public void setRenew_id(String renew_id) {
        this.renew_id = renew_id;
    }
}
