/*
 * Feature codes for the available calls list on the mass part, bound for that part and list kind
 * in MassCallFormMassGinModule and read by CallsContentProvider.
 */
package ru.weldalix.dynaform.client.toolbar.single.openmass.form.mass;

import ru.weldalix.dynaform.client.toolbar.single.openmass.form.lists.ListPartTypeConstants;
import ru.weldalix.dynaform.client.toolbar.single.openmass.form.lists.MassCallFormListsGinModule;

/**
 * Константы, описывающие возможности списка активных вхождений возврата на форме возврата массового обращения
 *
 */
public class ListPartMassAvailableConstants
        extends ListPartTypeConstants<MassCallFormMassGinModule.MassCallListMassPart, MassCallFormListsGinModule.AvailableMassCallListType>
{
    /**
     * Shared array: featureCodes returns it as is, so a caller writing into it would change it for
     * every list.
     */
    private static final String[] FEATURES = { "selectList", "massOperationLight", "selection", "paging",
            "search" };

    @Override
    public String[] featureCodes()
    {
        return FEATURES;
    }
}
