/*
 * Column that shows each event-action row's "description" property as text, made clickable by the
 * shared column base when links are on.
 */
package ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.eventaction.columns;

import javax.inject.Inject;

import ru.weldalix.core.shared.dto.DtObject;

/**
 * Колонка для отображения описания события-действия
 */
public class DescriptionColumn extends EventActionTextColumn
{
    /** конструктор */
    @Inject
    public DescriptionColumn()
    {
        getCell().ensureDebugId("description");
    }

    @Override
    public String getValue(DtObject object)
    {
        return object.getProperty("description"); 
    }
}
