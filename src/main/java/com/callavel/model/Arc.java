/*
 * Directed link inside a process, from one Unit to another, carrying a var string.
 */
package com.callavel.model;

public interface Arc extends ModelObject {
	public static final String TYPE = "Arc";

	public Process getOwner();

	public Unit getFrom();

	public Unit getTo();

	public String getVar();
}
