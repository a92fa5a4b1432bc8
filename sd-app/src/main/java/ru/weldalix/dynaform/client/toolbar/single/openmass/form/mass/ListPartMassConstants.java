package ru.weldalix.dynaform.client.toolbar.single.openmass.form.mass;

import ru.weldalix.dynaform.client.toolbar.single.openmass.form.lists.ListPartConstants;

/**
 * Константы для списков на форме возврата массового обращения
 *
 */
public class ListPartMassConstants
        extends ListPartConstants<MassCallFormMassGinModule.MassCallListMassPart>
{
    /**
     * Marks this list part as belonging to the mass problem form.
     */
    @Override
    public boolean massProblem()
    {
        return true;
    }
}
