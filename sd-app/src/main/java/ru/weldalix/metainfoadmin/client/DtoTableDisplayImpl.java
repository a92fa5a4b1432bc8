/*
 * Table display for DtObject rows, built on a DtoCellTableImpl that uses the inherited
 * cellTableResource.
 */
package ru.weldalix.metainfoadmin.client;

import ru.weldalix.core.client.widgets.DtoCellTableImpl;
import ru.weldalix.core.shared.dto.DtObject;

public class DtoTableDisplayImpl extends TableDisplayImpl<DtObject>
{
    public DtoTableDisplayImpl()
    {
        super(new DtoCellTableImpl(cellTableResource));
    }
}
