/*
 * Supplies the codes selectList, paging and search for the available list of the regular part.
 * featureCodes returns the same static array on every call, so all callers share one instance.
 */
package ru.weldalix.dynaform.client.toolbar.single.openmass.form.regular;

import ru.weldalix.dynaform.client.toolbar.single.openmass.form.lists.ListPartTypeConstants;
import ru.weldalix.dynaform.client.toolbar.single.openmass.form.lists.MassCallFormListsGinModule;

public class ListPartRegularAvailableConstants
 extends
        ListPartTypeConstants<MassCallFormRegularGinModule.MassCallListRegularPart, MassCallFormListsGinModule.AvailableMassCallListType>
{
    private static final String FEATURES[] = {"selectList", "paging", "search"};

    @Override
    public String[] featureCodes()
    {
        return FEATURES;
    }
}
