package ru.weldalix.dynaform.client.content.objectlist.listpresentation.extended.advlist;

import java.util.List;
import java.util.Set;

import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.utils.CommonUtils;
import ru.weldalix.dynaform.client.content.objectlist.listpresentation.ObjectListDynaContext;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.ui.Content;
import ru.weldalix.metainfo.shared.ui.Tool;
import ru.weldalix.objectlist.client.mode.ObjectListMode;

/**
 * Контекст для использования в тулбаре.
 *
 */
public class AdvListToolBarDynaContext extends ObjectListDynaContext
{
    private final MetaClass metainfo;

    /**
     * Uses the given context as parent and reports the given metaclass instead of that context's
     * own.
     */
    public AdvListToolBarDynaContext(ObjectListDynaContext context, MetaClass metainfo)
    {
        super(context, context.getMetainfo(), context.getObject(), context.getEventBus(), context.getObjectList());
        this.metainfo = metainfo;
    }

    @Override
    public List<ClassFqn> getMetaClassesFqn()
    {
        // Delegates to the parent and fails the assertion if no parent is set.
        ObjectListDynaContext parentContext = getParentContext();
        CommonUtils.assertNotNull(parentContext, "Parent context");
        return parentContext.getMetaClassesFqn();
    }

    @Override
    public MetaClass getMetainfo()
    {
        return metainfo;
    }

    @Override
    public ObjectListMode getMode()
    {
        ObjectListDynaContext parentContext = getParentContext();
        CommonUtils.assertNotNull(parentContext, "Parent context");
        return parentContext.getMode();
    }

    /**
     * Вернёт первый выделенный объект. Если не выделено ни одного, то вернёт null.
     *
     */
    @Override
    public DtObject getObject()
    {
        // With several objects selected, the set's iteration order decides which one is returned.
        if (getMode().getSelectedObjects().isEmpty())
        {
            return null;
        }
        else
        {
            return getMode().getSelectedObjects().iterator().next();
        }
    }

    /**
     * Вернёт выделенные объекты. Если не выделено ни одного, то ни один тул не должен появиться.
     */
    @Override
    public Set<DtObject> getObjects()
    {
        // This is empty when nothing is selected.
        return getMode().getSelectedObjects();
    }

    @Override
    public ObjectListDynaContext getParentContext()
    {
        return (ObjectListDynaContext)super.getParentContext();
    }

    @Override
    public boolean hasPermission(Content content, String permissionKey)
    {
        // TODO эту проверку можно расширить для выборочной фильтрации тулов, если
        // superusercheck не годится.
        // Сейчас видимость всех тулов по всем выделенным объектам определяется видимостью
        // хоть в одном объекте
        if (content instanceof Tool)
        {
            for (DtObject object : getMode().getSelectedObjects())
            {
                // A tool is shown if any selected object grants the permission. An object with no
                // permission entry counts as a denial, and an empty selection returns false.
                if (getMode().getObjectPermissions().containsKey(object.getUUID()) && getMode().getObjectPermissions().get(object.getUUID())
                        .hasPermission(content, permissionKey))
                {
                    return true;
                }
            }
            return false;
        }
        // Contents that are not tools use the ordinary check.
        return super.hasPermission(content, permissionKey);
    }
}
