/*
 * A GWT event carrying the metaclass whose workflow templates were updated; dispatch hands it to
 * each registered handler through onWorkflowTemplateChanged.
 */
package ru.weldalix.metainfo.client.events;

import com.google.gwt.event.shared.GwtEvent;

import ru.weldalix.metainfo.shared.elements.MetaClass;

/**
 * Событие обновления шаблонов циклов для метакласса
 */
public class WorkflowTemplateChangedEvent extends GwtEvent<WorkflowTemplateChangedHandler>
{
    /**
     * One Type instance shared by every event of this class; the event bus keys handlers by this
     * object, so getType and getAssociatedType must return the same instance.
     */
    private static final Type<WorkflowTemplateChangedHandler> TYPE = new Type<WorkflowTemplateChangedHandler>();
    private final MetaClass metaClass;

    public static Type<WorkflowTemplateChangedHandler> getType()
    {
        return TYPE;
    }

    public WorkflowTemplateChangedEvent(MetaClass metaClass)
    {
        this.metaClass = metaClass;
    }

    public WorkflowTemplateChangedEvent(MetaClass metaClass, Object source)
    {
        this.metaClass = metaClass;
        setSource(source);
    }

    @Override
    public Type<WorkflowTemplateChangedHandler> getAssociatedType()
    {
        return TYPE;
    }

    public MetaClass getMetaClass()
    {
        return metaClass;
    }

    @Override
    protected void dispatch(WorkflowTemplateChangedHandler handler)
    {
        handler.onWorkflowTemplateChanged(this);
    }
}
