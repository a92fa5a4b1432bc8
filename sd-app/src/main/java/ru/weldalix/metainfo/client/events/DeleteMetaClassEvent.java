/*
 * GWT bus event for a metaclass deleted from the metainfo. It carries two identifiers, the deleted
 * class and its parent, so handlers can update views of the parent. Dispatch calls
 * DeleteMetaClassEventHandler.onMetaClassDeleted.
 */
package ru.weldalix.metainfo.client.events;

import com.google.gwt.event.shared.GwtEvent;

import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Событие удаления из метаинформации
 */
public class DeleteMetaClassEvent extends GwtEvent<DeleteMetaClassEventHandler>
{
    private static final Type<DeleteMetaClassEventHandler> TYPE = new Type<DeleteMetaClassEventHandler>();
    private ClassFqn classFqn;
    private ClassFqn parentFqn;

    public static Type<DeleteMetaClassEventHandler> getType()
    {
        return TYPE;
    }

    /**
     * Argument order matters: the deleted class first, then its parent; both are ClassFqn, so
     * swapping them compiles.
     */
    public DeleteMetaClassEvent(ClassFqn classFqn,
            ClassFqn parentFqn)
    {
        this.classFqn = classFqn;
        this.parentFqn = parentFqn;
    }

    @Override
    public Type<DeleteMetaClassEventHandler> getAssociatedType()
    {
        return TYPE;
    }

    public ClassFqn getClassFqn()
    {
        return classFqn;
    }

    public ClassFqn getParentFqn()
    {
        return parentFqn;
    }

    @Override
    protected void dispatch(DeleteMetaClassEventHandler handler)
    {
        // Called by the event bus once for each handler registered under TYPE.
        handler.onMetaClassDeleted(this);
    }
}
