/*
 * Attribute column for objects shown outside a list, whose event bus, metaclass codes and owning
 * class come from init rather than injection. init must be called before rows render: the hooks
 * return its fields, and the base class calls contains on the metaclass collection, which would
 * otherwise be null.
 */
package ru.weldalix.objectlist.client.extended.columns;

import com.google.gwt.cell.client.Cell;
import com.google.gwt.event.shared.EventBus;
import com.google.inject.assistedinject.Assisted;

import java.util.Collection;

import javax.inject.Inject;

import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.Attribute;

/**
 * Колонка для атрибутов объекта вне контекста списка, например событий.
 */
public class ExtendedListAttributeColumnOutOfContext extends ExtendedListAttributeColumnBase
{

    private EventBus localEventBus;
    private Collection<ClassFqn> metaClassesFqn;
    private ClassFqn clazz;

    @Inject
    public ExtendedListAttributeColumnOutOfContext(@Assisted Cell<Object> cell, @Assisted Attribute attr)
    {
        super(cell, attr);
    }

    public ExtendedListAttributeColumnOutOfContext init(EventBus localEventBus,
            Collection<ClassFqn> metaClassesFqn, ClassFqn clazz)
    {
        this.localEventBus = localEventBus;
        this.metaClassesFqn = metaClassesFqn;
        this.clazz = clazz;

        return this;
    }

    @Override
    protected EventBus getLocalEventBus()
    {
        return localEventBus;
    }

    @Override
    protected Collection<ClassFqn> getMetaClassesFqn()
    {
        return metaClassesFqn;
    }

    @Override
    protected boolean needGo(DtObject object)
    {
        // For the event class no cell links, whatever the attribute type; other classes keep the
        // base type rules.
        if (Constants.Event.FQN.equals(clazz))
            return false;
        return super.needGo(object);
    }

}
