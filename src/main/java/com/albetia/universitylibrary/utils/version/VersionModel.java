/*
 * Carries the same six string fields as CheckVersionModel and is what NewVersionUtils reads when
 * deciding on and downloading an update. convertToVersionModel hands out a fresh copy typed as
 * HHVersionImp rather than this instance.
 */
package com.albetia.universitylibrary.utils.version;

import com.albetia.hhbaseutils.imp.HHVersionImp;
import com.albetia.hhbaseutils.model.HHVersionConvertImp;

/**
 * The fields are plain strings with no validation; version_num must still parse as an integer for
 * the update check.
 */
public class VersionModel implements HHVersionConvertImp{
    private String is_must_update;
    private String update_time;
    private String itunes_url;
    private String update_content;
    private String version_num;
    private String version_name;

    /**
     * Copies field by field into a new object, so later setter calls on the copy leave this
     * instance unchanged; the String values themselves are shared, which is harmless because they
     * are immutable.
     */
    private VersionModel newModel() {
        VersionModel model = new VersionModel();
        model.setVersion_num(version_num);
        model.setVersion_name(version_name);
        model.setUpdate_time(update_time);
        model.setUpdate_content(update_content);
        model.setItunes_url(itunes_url);
        model.setIs_must_update(is_must_update);
        return model;
    }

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

    /**
     * Returns the copy from newModel, never this instance.
     */
    @Override
    public HHVersionImp convertToVersionModel() {
        return newModel();
    }
}
