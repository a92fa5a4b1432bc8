/*
 * Table column that shows, for each object, the attribute named by attrCode.
 */
package ru.weldalix.core.client;

import com.google.gwt.cell.client.Cell;
import com.google.gwt.user.cellview.client.Column;
import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import ru.weldalix.core.shared.dto.DtObject;

public class AttributeViewColumn extends Column<DtObject, Object>
{
    private final String attrCode;

    @Inject
    public AttributeViewColumn(@Assisted Cell<Object> cell, @Assisted String attrCode)
    {
        super(cell);
        this.attrCode = attrCode;
    }

    @Override
    public Object getValue(DtObject object)
    {
        // For "author" the property is itself an object, and its title is shown, or an empty
        // string when it is absent. Any other code returns the raw property value to the cell.
        if ("author".equals(attrCode))
        {
            if (object.<DtObject> getProperty(attrCode) == null)
                return "";
            else
                return object.<DtObject> getProperty(attrCode).getTitle();
        }
        else
            return object.getProperty(attrCode);
    }
}
