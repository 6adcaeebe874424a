/*
 * A school as id and name. It extends LitePal's DataSupport so it can be stored through that ORM,
 * and it implements FilterCondition by mapping getId to school_id and getName to school_name.
 */
package com.albetia.universitylibrary.model;

import com.albetia.universitylibrary.imp.FilterCondition;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

public class SchoolModel extends DataSupport implements Serializable,FilterCondition
{
   private String school_name;
   private String school_id;
public String getSchool_name()
{
	return school_name;
}
/**
 * Returns this so calls can chain, e.g. new SchoolModel().setSchool_id(id).setSchool_name(name).
 */
public SchoolModel setSchool_name(String school_name)
{
	this.school_name = school_name;
	return this;
}
public String getSchool_id()
{
	return school_id;
}
public SchoolModel setSchool_id(String school_id)
{
	this.school_id = school_id;
	return this;
}
/**
 * Gives FilterCondition users the same value as getSchool_id.
 */
@Override
public String getId() {
	return this.school_id;
}

@Override
public String getName() {
	return this.school_name;
}
}
