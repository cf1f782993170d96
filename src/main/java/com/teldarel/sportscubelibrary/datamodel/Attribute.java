/*
 * Pairs a raw Class with a Boolean required flag; fields have no setters, so values stay fixed
 * after construction.
 */
package com.teldarel.sportscubelibrary.datamodel;

public class Attribute {
	private Class classType;
	private Boolean required;
	
	/**
	 * (default required set to true)
	 */
	public Attribute(Class classType) {
		this(classType, true);
	}
	
	public Attribute(Class classType, Boolean required) {
		this.classType = classType;
		this.required = required;
	}
	
	public Class getClassType() {
		return classType;
	}
	
	/**
	 * Returns null if the two-argument constructor was given null, so unboxing the result can
	 * throw.
	 */
	public Boolean isRequired() {
		return required;
	}
}
