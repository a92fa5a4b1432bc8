/*
 * Extended-list attribute column for active mode that turns off navigation on every row when the
 * injected list content is an EventList, and otherwise leaves the decision to the parent's needGo.
 */
package ru.weldalix.objectlist.client.mode.active.extended;

import com.google.gwt.cell.client.Cell;
import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.ui.EventList;
import ru.weldalix.metainfo.shared.ui.ObjectListBase;
import ru.weldalix.objectlist.client.extended.columns.ExtendedListAttributeColumn;

public class ExtendedListAttributeColumnActive extends ExtendedListAttributeColumn
{
    @Inject
    private ObjectListBase content;

    @Inject
    public ExtendedListAttributeColumnActive(@Assisted Cell<Object> cell, @Assisted Attribute attr)
    {
        super(cell, attr);
    }

    @Override
    protected boolean needGo(DtObject object)
    {
        // The content field is injected after the constructor returns, so this check is only
        // meaningful once injection has finished.
        if (content instanceof EventList)
            return false;
        else
            return super.needGo(object);
    }
}
