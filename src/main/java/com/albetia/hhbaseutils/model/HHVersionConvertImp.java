package com.albetia.hhbaseutils.model;

import com.albetia.hhbaseutils.imp.HHVersionImp;

/**
 * A model that can turn itself into the library's version model. It is itself an HHVersionImp, so
 * an implementor may return itself.
 */
public interface HHVersionConvertImp extends HHVersionImp {

	HHVersionImp convertToVersionModel();
}
