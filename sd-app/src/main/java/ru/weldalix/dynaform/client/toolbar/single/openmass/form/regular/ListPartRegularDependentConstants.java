/*
 * Supplies feature codes for the dependent list of the regular part. The array is empty, so it
 * carries none of the codes the available list has.
 */
package ru.weldalix.dynaform.client.toolbar.single.openmass.form.regular;

import ru.weldalix.dynaform.client.toolbar.single.openmass.form.lists.ListPartTypeConstants;
import ru.weldalix.dynaform.client.toolbar.single.openmass.form.lists.MassCallFormListsGinModule;

public class ListPartRegularDependentConstants
 extends
        ListPartTypeConstants<MassCallFormRegularGinModule.MassCallListRegularPart, MassCallFormListsGinModule.DependentMassCallListType>
{
    private static final String FEATURES[] = {};

    @Override
    public String[] featureCodes()
    {
        return FEATURES;
    }
}
