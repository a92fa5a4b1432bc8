/*
 * Feature codes for one list type of a part; every call returns the same static array of three
 * codes, so all callers share one instance.
 */
package ru.weldalix.dynaform.client.toolbar.single.openmass.form.lists;

import ru.weldalix.dynaform.client.toolbar.single.openmass.form.lists.MassCallFormListsGinModule.MassCallListPart;
import ru.weldalix.dynaform.client.toolbar.single.openmass.form.lists.MassCallFormListsGinModule.MassCallListType;

public class ListPartTypeConstants<T extends MassCallListPart, V extends MassCallListType>
{
	private static final String[] FEATURES = { "massOperation", "selection", "paging" };
	
	public String[] featureCodes()
	{
		return FEATURES;
	}
}
