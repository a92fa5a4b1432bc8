/*
 * Gives the view and edit presentation codes allowed for an attribute type code, optionally
 * narrowed by a settings map; the Def variants return the default code. Guice binds the interface
 * to PresentationRegistry by default.
 */
package ru.weldalix.core.shared.attr;

import com.google.inject.ImplementedBy;

import java.util.Map;

@ImplementedBy(PresentationRegistry.class)
public interface IPresentationRegistry 
{
	public abstract String[] getEdit(String type);

	public abstract String[] getEdit(String type, Map<String, Object> settings);

	public abstract String getEditDef(String type);

	public abstract String getEditDef(String type, Map<String, Object> settings);

	public abstract String[] getShow(String type);

	public abstract String[] getShow(String type, Map<String, Object> settings);

	public abstract String getShowDef(String type);

	public abstract String getShowDef(String type, Map<String, Object> settings);
}
