/*
 * Base for handlers that change an existing object from a property map. edit loads the object by
 * UUID through the prefix loader, applies the properties through CommonUtils and returns the UUID
 * of the object it gets back. editInTransaction runs the same edit inside a Spring transaction
 * with REQUIRED propagation.
 */
package ru.weldalix.core.server.dispatch;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.AbstractActionHandler;
import net.customware.gwt.dispatch.shared.Action;
import net.customware.gwt.dispatch.shared.Result;

import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionCallback;
import org.springframework.transaction.support.TransactionTemplate;

import ru.weldalix.common.shared.utils.MapProperties;
import ru.weldalix.core.server.CommonUtils;
import ru.weldalix.core.server.objectloader.IPrefixObjectLoaderService;
import ru.weldalix.core.shared.IUUIDIdentifiable;

public abstract class AbstractEditObjectActionHandler<A extends Action<R>, R extends Result> extends AbstractActionHandler<A, R>
{
    @Inject
    net.customware.gwt.dispatch.server.Dispatch dispatch;
    @Inject
    IPrefixObjectLoaderService prefixObjectLoaderService;
    @Inject
    CommonUtils commonUtils;
    @Inject
    PlatformTransactionManager txManager;

    public AbstractEditObjectActionHandler()
    {
    }

    public AbstractEditObjectActionHandler(Class<A> clazz)
    {
        super(clazz);
    }

    protected String edit(String uuid, MapProperties properties)
    {
        IUUIDIdentifiable obj = prefixObjectLoaderService.get(uuid);
        // The returned UUID is read from the result of commonUtils.edit rather than echoing the
        // argument.
        uuid = commonUtils.edit(obj, properties).getUUID();
        return uuid;
    }

    /**
     * Редактирует объект внутри транзакции (существующей или новой, если текущей нет).
     */
    protected String editInTransaction(String uuid, MapProperties properties)
    {
        // A new template is built on each call over the injected manager. With REQUIRED, the edit
        // joins a transaction already running on the thread. Otherwise it gets its own
        // transaction, which commits when edit returns and rolls back if edit throws a runtime
        // exception.
        TransactionTemplate tt = new TransactionTemplate(txManager);
        tt.setPropagationBehavior(TransactionTemplate.PROPAGATION_REQUIRED);
        return tt.execute(new TransactionCallback<String>()
        {
            @Override
            public String doInTransaction(TransactionStatus status)
            {
                // uuid and properties are captured by the anonymous callback, so they must stay
                // effectively final in editInTransaction.
                return edit(uuid, properties);
            }
        });
    }
}
