/*
 * Base for dispatch handlers that delete objects. delete hands the object to CommonUtils. getGoTo
 * picks the object the user is sent to after deletion: the object's parent if it has one,
 * otherwise its source object loaded by UUID through the prefix loader, and otherwise the core
 * root from RootDao.
 */
package ru.weldalix.core.server.dispatch;

import javax.inject.Inject;
import javax.transaction.TransactionManager;

import net.customware.gwt.dispatch.server.AbstractActionHandler;
import net.customware.gwt.dispatch.shared.Action;
import net.customware.gwt.dispatch.shared.Result;

import ru.weldalix.core.server.CommonUtils;
import ru.weldalix.core.server.bo.root.RootDao;
import ru.weldalix.core.server.objectloader.IPrefixObjectLoaderService;
import ru.weldalix.core.shared.IChild;
import ru.weldalix.core.shared.IHasSource;
import ru.weldalix.core.shared.IUUIDIdentifiable;

public abstract class AbstractDeleteObjectActionHandler<A extends Action<R>, R extends Result> extends AbstractActionHandler<A, R>
{
    @Inject
    RootDao rootDao;
    @Inject
    IPrefixObjectLoaderService prefixLoaderService;
    @Inject
    CommonUtils commonUtils;
    @Inject
    TransactionManager txManager;

    protected AbstractDeleteObjectActionHandler(Class<A> clazz)
    {
        super(clazz);
    }

    /**
     * Выполняет удаление объекта.
     *
     * @param object - объект, который нужно удалить.
     */
    protected void delete(IUUIDIdentifiable object)
    {
        commonUtils.delete(object);
    }

    /**
     * Возвращает объект, на который должен попасть пользователь после удаления.
     */
    protected IUUIDIdentifiable getGoTo(IUUIDIdentifiable object)
    {
        // The parent check comes first, so an object that has both a parent and a source leads to
        // its parent. A null parent falls through to the source check.
        if (object instanceof IChild && ((IChild)object).getParent() != null)
            return ((IChild)object).getParent();
        else if (object instanceof IHasSource && ((IHasSource)object).getSource() != null)
        {
            String sourceUUID = ((IHasSource)object).getSource();
            // Source identifiers beginning with "tempUuid" are never passed to the loader. They
            // fall back to the core root, the same as an object with neither parent nor source.
            if (sourceUUID.startsWith("tempUuid"))
                return rootDao.getCoreRoot();
            return prefixLoaderService.load(sourceUUID);
        }
        else
            return rootDao.getCoreRoot();
    }
}
