/*
 * Read-only contract for an advert image entry, with every value, even the type and id, exposed as
 * a String.
 */
package com.albetia.universitylibrary.imp;

/**
 * 广告图片
 */
public interface CommonAdvertImageImp {
    String getImage();

    String getType();

    String getLinkUrl();

    String getTitle();

    String getId();
}
