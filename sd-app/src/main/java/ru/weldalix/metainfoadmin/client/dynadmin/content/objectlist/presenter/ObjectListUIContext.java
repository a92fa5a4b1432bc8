/*
 * Holds the admin panel context for one object list. The list content is fixed at construction,
 * and the list mode is attached later through setMode. getObjects reads the current selection from
 * that mode. Permission checks always pass, the context never reports an add form, and it has no
 * form object: asking for one throws.
 */
package ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.presenter;

import com.google.gwt.event.shared.EventBus;

import java.util.Collection;

import ru.weldalix.core.client.content.Context;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.shared.ContentInfo;
import ru.weldalix.metainfo.shared.ui.Content;
import ru.weldalix.metainfo.shared.ui.ObjectListBase;
import ru.weldalix.metainfoadmin.client.dynadmin.BasicUIContext;
import ru.weldalix.objectlist.client.ObjectListContext;
import ru.weldalix.objectlist.client.mode.ObjectListMode;

/**
 * Контекст табличного представления для АП (AdminPanel)
 */
public class ObjectListUIContext extends BasicUIContext implements ObjectListContext
{
    private final ObjectListBase objectList;
    /**
     * Null until setMode is called; getMode returns whatever was set last.
     */
    private ObjectListMode mode;

    public ObjectListUIContext(Context parentContext, ContentInfo contentInfo, boolean isEditable, ObjectListBase content)
    {
        super(parentContext, contentInfo, isEditable);
        objectList = content;
    }

    /**
     * Same as the other constructor, except that the given event bus is also handed to the base
     * context.
     */
    public ObjectListUIContext(Context parentContext, ContentInfo contentInfo, boolean isEditable, ObjectListBase content, EventBus eventBus)
    {
        super(parentContext, contentInfo, eventBus, isEditable);
        objectList = content;
    }

    @Override
    public DtObject getFormObject()
    {
        // Any caller that asks this context for a form object fails here; AdvListToolBarUIContext
        // overrides this to ask its parent instead.
        throw new UnsupportedOperationException("UI list context doesn't have form object");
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

    public Collection<DtObject> getObjects()
    {
        // Precondition: a mode must be set first, otherwise getMode returns null and this throws
        // NullPointerException. Because getMode is called rather than the field, a subclass that
        // overrides getMode, such as AdvListToolBarUIContext, reads its parent's selection.
        return getMode().getSelectedObjects();
    }

    @Override
    public boolean hasPermission(Content content, String permissionKey)
    {
        // Every content and permission key is granted, so in this context no action is hidden by
        // permissions.
        return true;
    }

    @Override
    public boolean isOnAddForm()
    {
        return false;
    }

    @Override
    public void setMode(ObjectListMode mode)
    {
        this.mode = mode;
    }

}
