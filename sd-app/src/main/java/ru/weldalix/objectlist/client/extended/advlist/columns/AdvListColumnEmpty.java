/*
 * Column whose TextCell renders an empty string for every row. The column factory obtains it
 * through a provider and uses it as the "AdvListAddColumn" action column.
 */
package ru.weldalix.objectlist.client.extended.advlist.columns;

import com.google.gwt.cell.client.Cell;
import com.google.gwt.cell.client.TextCell;
import com.google.gwt.user.cellview.client.Column;

import javax.inject.Inject;

import ru.weldalix.core.shared.dto.DtObject;

public class AdvListColumnEmpty extends Column<DtObject, String>
{

    @Inject
    public AdvListColumnEmpty(TextCell cell)
    {
        super((Cell<String>)cell);
    }

    @Override
    public String getValue(DtObject object)
    {
        return "";
    }
}
