/*
 * Holds the fields of a version-check reply. VersionUtils fills it through HHModelUtils.getModel
 * and copies every field into a VersionModel. All values stay strings: NewVersionUtils parses
 * version_num to an int and compares is_must_update with "1".
 */
package com.albetia.universitylibrary.utils.version;

/**
 * Plain holder with no validation; each setter stores its argument unchanged, including null.
 */
public class CheckVersionModel {
    /**
     * 是否强制升级.1:是,0:否
     */
    private String is_must_update;
    /**
     * 更新时间
     */
    private String update_time;
    /**
     * 升级包地址
     */
    private String itunes_url;
    /**
     * 版本更新内容
     */
    private String update_content;
    /**
     * 版本号
     */
    private String version_num;
    /**
     * 版本名称
     */
    private String version_name;

    /**
     * Callers test this only with "1".equals(...), so any other value, including null or "0",
     * means a non-forced update.
     */
    public String getIs_must_update() {
        return is_must_update;
    }

    public void setIs_must_update(String is_must_update) {
        this.is_must_update = is_must_update;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public String getItunes_url() {
        return itunes_url;
    }

    public void setItunes_url(String itunes_url) {
        this.itunes_url = itunes_url;
    }

    public String getUpdate_content() {
        return update_content;
    }

    public void setUpdate_content(String update_content) {
        this.update_content = update_content;
    }

    /**
     * Must hold a decimal integer once it reaches NewVersionUtils, which passes it to
     * Integer.valueOf.
     */
    public String getVersion_num() {
        return version_num;
    }

    public void setVersion_num(String version_num) {
        this.version_num = version_num;
    }

    public String getVersion_name() {
        return version_name;
    }

    public void setVersion_name(String version_name) {
        this.version_name = version_name;
    }
}
