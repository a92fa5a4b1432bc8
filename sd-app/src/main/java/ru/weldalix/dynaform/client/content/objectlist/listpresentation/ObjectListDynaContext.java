/*
 * Holds the state of one object list shown on a DynaForm: the list content, its current mode, and
 * an object kept in step with the form. The constructor subscribes to ContextChangedEvent on the
 * parent context's event bus. When the changed context is the innermost context beneath any
 * decorators around this list's parent, that context's new object replaces this one's.
 */
package ru.weldalix.dynaform.client.content.objectlist.listpresentation;

import com.google.gwt.event.shared.EventBus;

import javax.annotation.Nullable;

import ru.weldalix.core.client.content.Context;
import ru.weldalix.core.client.content.ContextChangedEvent;
import ru.weldalix.core.client.content.ContextChangedHandler;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.utils.CommonUtils;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.dynaform.client.DefaultDynaContext;
import ru.weldalix.dynaform.client.DynaContext;
import ru.weldalix.dynaform.client.DynaContextDecorator;
import ru.weldalix.dynaform.client.actioncommand.AddActionContext;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.ui.ObjectListBase;
import ru.weldalix.objectlist.client.ObjectListContext;
import ru.weldalix.objectlist.client.mode.ObjectListMode;

/**
 * Контекст списков для DynaForm-a.<br>
 * Хранит режим отображения списка.
 */
public class ObjectListDynaContext extends DefaultDynaContext implements ObjectListContext
{
    private ObjectListMode mode;
    private final ObjectListBase objectList;

    public ObjectListDynaContext(Context parentContext, MetaClass metaClass, @Nullable DtObject obj, EventBus eventBus,
            ObjectListBase objectList)
    {
        // The error and attention message handler is taken from the parent context instead of
        // being created anew.
        super(parentContext, metaClass, obj, eventBus, parentContext.getErrorAndAttentionMsgHandler());
        this.objectList = objectList;

        registerHandler(
            parentContext.getEventBus().addHandler(ContextChangedEvent.getType(), new ContextChangedHandler<Context>()
            {
                @Override
                public void onContextChanged(ContextChangedEvent<Context> e)
                {
                    // This local shadows the constructor argument and is read from
                    // getParentContext() each time the event fires. The loop strips every
                    // decorator layer: for example, decorator A wrapping decorator B wrapping form
                    // context F ends at F.
                    DynaContext parentContext = getParentContext();

                    while(parentContext instanceof DynaContextDecorator)
                    {
                        parentContext = (DynaContext)((DynaContextDecorator)parentContext).getAdaptee();
                    }

                    if(ObjectUtils.equals(parentContext, e.getContext()))
                    {
                        DtObject object = ((DynaContext)e.getContext()).getObject();
                        // The object from the matching context is asserted to be non-null before
                        // it replaces this context's object.
                        CommonUtils.assertObjectNotNull(object);
                        setObject(object);
                    }
                }
            }));
    }

    @Override
    public DtObject getFormObject()
    {
        return super.getObject();
    }

    @Override
    public ObjectListMode getMode()
    {
        return mode;
    }

    @Override
    public ObjectListBase getObjectList()
    {
        return objectList;
    }

    /**
     * Находится ли список на форме добавления.
     */
    @Override
    public boolean isOnAddForm()
    {
        // Unlike the event handler, only one decorator layer is removed here. The list is on an
        // add form when its parent is a decorator whose direct adaptee is an AddActionContext; a
        // parent that is not a decorator gives false.
        if(!(getParentContext() instanceof DynaContextDecorator))
        {
            // родительский контекст не является декоратором
            return false;
        }

        DynaContext parentContext = (DynaContext)((DynaContextDecorator)getParentContext()).getAdaptee();

        return parentContext instanceof AddActionContext;
    }

    @Override
    public void setMode(ObjectListMode mode)
    {
        this.mode = mode;
    }
}
