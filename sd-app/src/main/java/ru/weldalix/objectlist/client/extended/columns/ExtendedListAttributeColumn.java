/*
 * Attribute column whose base-class hooks are filled by injection: the named list event bus and
 * the current list mode's metaclass codes. The cell and the attribute are assisted arguments, so
 * instances come from a factory.
 */
package ru.weldalix.objectlist.client.extended.columns;

import com.google.gwt.cell.client.Cell;
import com.google.gwt.event.shared.EventBus;
import com.google.inject.assistedinject.Assisted;
import com.google.inject.name.Named;

import java.util.Collection;

import javax.inject.Inject;

import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.objectlist.client.mode.ObjectListMode;

/**
 * Колонка для атрибутов в списке объектов.
 */
public class ExtendedListAttributeColumn extends ExtendedListAttributeColumnBase
{
    @Inject
    @Named("listLocalEventBus")
    private EventBus localEventBus;

    @Inject
    protected ObjectListMode mode;

    @Inject
    public ExtendedListAttributeColumn(@Assisted Cell<Object> cell, @Assisted Attribute attr)
    {
        super(cell, attr);
    }

    @Override
    protected EventBus getLocalEventBus()
    {
        return localEventBus;
    }

    @Override
    protected Collection<ClassFqn> getMetaClassesFqn()
    {
        // Delegated on each call rather than cached, so each row lookup asks the mode.
        return mode.getMetaClassesFqn();
    }

}
