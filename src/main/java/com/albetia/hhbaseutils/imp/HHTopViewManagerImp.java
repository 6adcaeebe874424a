package com.albetia.hhbaseutils.imp;

/**
 * A manager of a page's top bar (see HHDefaultTopViewManager and HHFragDefaulTopManager).
 */
public interface HHTopViewManagerImp {
}
