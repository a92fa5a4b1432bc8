/*
 * Gives the advanced list toolbar its own context, with the list's ObjectListUIContext as parent.
 * It copies content info, editability and list content from that parent. It forwards form object,
 * metaclass and mode lookups to the parent, so the toolbar and the list share one mode and one
 * selection.
 */
package ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.presenter.extended.advlist;

import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.utils.CommonUtils;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.presenter.ObjectListUIContext;
import ru.weldalix.objectlist.client.mode.ObjectListMode;

/**
 * Контекст панели инструментов расширенной табличной формы для АП (AdminPanel)
 */
public class AdvListToolBarUIContext extends ObjectListUIContext
{
    public AdvListToolBarUIContext(ObjectListUIContext context)
    {
        // The given context becomes the parent context that every getter below delegates to.
        super(context, context.getRootContentInfo(), context.isEditable(), context.getObjectList());
    }

    @Override
    public DtObject getFormObject()
    {
        ObjectListUIContext parentContext = getParentContext();
        // Fails early with a named message if no parent is set, instead of a bare
        // NullPointerException.
        CommonUtils.assertNotNull(parentContext, "Parent context");
        return parentContext.getFormObject();
    }

    @Override
    public MetaClass getMetainfo()
    {
        // Delegates to the parent with no null assertion, unlike the form object and mode getters.
        return getParentContext().getMetainfo();
    }

    @Override
    public ObjectListMode getMode()
    {
        ObjectListUIContext parentContext = getParentContext();
        CommonUtils.assertNotNull(parentContext, "Parent context");
        // The parent's mode is null until setMode has been called on the parent.
        return parentContext.getMode();
    }

    @Override
    public ObjectListUIContext getParentContext()
    {
        // The cast holds because the constructor passes an ObjectListUIContext to the base as the
        // parent.
        return (ObjectListUIContext)super.getParentContext();
    }
}
