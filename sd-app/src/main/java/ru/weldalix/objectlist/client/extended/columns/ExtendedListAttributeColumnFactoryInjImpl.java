/*
 * Chooses which attribute column to build for the current list. Passive modes get the plain
 * column; otherwise the injected presentation code picks the default-list or the advanced-list
 * active column.
 */
package ru.weldalix.objectlist.client.extended.columns;

import com.google.gwt.cell.client.Cell;
import com.google.inject.Inject;
import com.google.inject.name.Named;

import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.objectlist.client.mode.ObjectListMode;
import ru.weldalix.objectlist.client.mode.active.extended.ExtendedListAttributeColumnActive;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.AdvlistAttributeColumnActive;
import ru.weldalix.objectlist.client.mode.passive.ObjectListPassive;

public class ExtendedListAttributeColumnFactoryInjImpl
        implements ExtendedListAttributeColumnFactoryInj<ExtendedListAttributeColumnBase>
{
    @Inject
    ObjectListMode mode;

    @Inject
    @Named("presentationCode")
    String prsCode;

    @Inject
    ExtendedListAttributeColumnFactoryInj<ExtendedListAttributeColumn> passiveColumn;

    @Inject
    ExtendedListAttributeColumnFactoryInj<ExtendedListAttributeColumnActive> activeColumn;

    @Inject
    ExtendedListAttributeColumnFactoryInj<AdvlistAttributeColumnActive> activeAdvlistColumn;

    @Override
    public ExtendedListAttributeColumnBase create(Cell<Object> cell, Attribute attr)
    {
        // Mode is checked first, so a passive list uses the plain column whatever the presentation
        // code.
        if (mode instanceof ObjectListPassive)
            return passiveColumn.create(cell, attr);

        if ("defaultList".equals(prsCode))
            return activeColumn.create(cell, attr);

        if ("singleAdvList".equals(prsCode) || "multiAdvList".equals(prsCode))
            return activeAdvlistColumn.create(cell, attr);

        // In an active mode, any code other than defaultList, singleAdvList or multiAdvList throws
        // IllegalArgumentException with no message.
        throw new IllegalArgumentException();
    }
}
