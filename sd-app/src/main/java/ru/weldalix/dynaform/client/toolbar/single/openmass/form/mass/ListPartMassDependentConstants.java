/*
 * Feature codes for the dependent calls list on the mass part, bound for that part and list kind
 * in MassCallFormMassGinModule.
 */
package ru.weldalix.dynaform.client.toolbar.single.openmass.form.mass;

import ru.weldalix.dynaform.client.toolbar.single.openmass.form.lists.ListPartTypeConstants;
import ru.weldalix.dynaform.client.toolbar.single.openmass.form.lists.MassCallFormListsGinModule;

/**
 * Константы, описывающие возможности списка зависимых вхождений возврата на форме возврата массового обращения
 *
 */
public class ListPartMassDependentConstants
        extends ListPartTypeConstants<MassCallFormMassGinModule.MassCallListMassPart, MassCallFormListsGinModule.DependentMassCallListType>
{
    /**
     * Paging only: unlike the available list, there is no selection, search or mass operation
     * feature.
     */
    private static final String[] FEATURES = { "paging" };

    @Override
    public String[] featureCodes()
    {
        return FEATURES;
    }
}
