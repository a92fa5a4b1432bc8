/*
 * Deletes a batch of objects, given either as explicit UUIDs or as criteria resolved to UUIDs, and
 * reports for each object the UUID to go to next or an error message. Within one read transaction
 * it first keeps only roots, objects whose parent is not in the batch. It then deletes each root
 * through its own doDelete call, so a non-database failure on one object is recorded and the rest
 * still run. Deleting the signed-in employee invalidates that session and asks the client to
 * reload the page.
 */
package ru.weldalix.core.server.dispatch;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionCallback;
import org.springframework.transaction.support.TransactionTemplate;

import ru.weldalix.core.server.SpringContext;
import ru.weldalix.core.server.bo.DaoFactory;
import ru.weldalix.core.server.bo.ICoreBO;
import ru.weldalix.core.server.bo.employee.Employee;
import ru.weldalix.core.server.util.SQLExceptionUtils;
import ru.weldalix.core.shared.IChild;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.criteria.DtoCriteria;
import ru.weldalix.core.shared.dispatch.DeleteObjectsAction;
import ru.weldalix.core.shared.dispatch.DeleteObjectsResponse;
import ru.weldalix.sec.server.SecHelper;
import ru.weldalix.sec.server.session.SessionRegistryNau;

/**
 * Хендлер удаления объектов {@link DeleteObjectsAction}
 * 
 * 
 */
@Component
public class DeleteObjectsActionHandler
        extends AbstractDeleteObjectActionHandler<DeleteObjectsAction, DeleteObjectsResponse>
{
    @Inject
    PlatformTransactionManager txManager;

    @Inject
    SessionRegistryNau sessionRegistry;

    @Inject
    SpringContext springContext;

    @Inject
    SecHelper securityhelper;

    /**
     * Per-object outcome of doDelete: the go-to UUID and whether the page must reload.
     */
    private static class DeleteResult
    {
        private String goToUUID;
        private boolean needToReloadPage;

        public String getGoToUUID()
        {
            return this.goToUUID;
        }

        public boolean isNeedToReloadPage()
        {
            return this.needToReloadPage;
        }

        public void setGoToUUID(String goToUUID)
        {
            this.goToUUID = goToUUID;
        }

        public void setNeedToReloadPage(boolean needToReloadPage)
        {
            this.needToReloadPage = needToReloadPage;
        }
    }

    @Inject
    private DaoFactory daoFactory;

    public DeleteObjectsActionHandler()
    {
        super(DeleteObjectsAction.class);
    }

    @Override
    public DeleteObjectsResponse execute(DeleteObjectsAction action, ExecutionContext context)
            throws DispatchException
    {
        HashMap<String, String> uuids = Maps.newHashMap();
        HashMap<String, String> exceptions = Maps.newHashMap();
        boolean needToReloadPage = false;

        // Explicit UUIDs take priority; the criteria are resolved only when the action carries no
        // UUID list.
        Collection<String> deleteUuids = action.getUuids() == null
                                                                  ? resolveUuids(action.getDtoCriteria())
                                                                  : action.getUuids();

        // Родители объектов читаются в транзакции: они загружаются лениво
        Collection<String> roots = new TransactionTemplate(txManager).execute(
                new TransactionCallback<Collection<String>>()
                {
                    @Override
                    public Collection<String> doInTransaction(TransactionStatus status)
                    {
                        return getRoots(deleteUuids);
                    }
                });

        for (String uuid : roots)
        {
            try
            {
                // Каждый объект удаляется отдельно; ошибка удаления одного объекта
                // не прерывает удаление остальных
                DeleteResult deleteResult = doDelete(uuid);
                uuids.put(uuid, deleteResult.getGoToUUID());
                // OR-accumulated, so one deletion of the current user is enough to request a
                // reload for the whole batch.
                needToReloadPage |= deleteResult.isNeedToReloadPage();
            }
            catch (RuntimeException e)
            {
                // Database exceptions go to throwIfDatabaseException, which may rethrow them and
                // end the batch. Other runtime errors are stored under the object's UUID.
                SQLExceptionUtils.throwIfDatabaseException(e);
                exceptions.put(uuid, e.getLocalizedMessage());
            }
        }

        return new DeleteObjectsResponse(uuids, exceptions, needToReloadPage);
    }

    /**
     * Выполнить удаление объекта
     * 
     * @param uuid уидентификатор объекта
     * @return результат удаления: uuid объекта, к которому нужно перейти, и признак перезагрузки страницы
     */
    private DeleteResult doDelete(final String uuid)
    {
        TransactionTemplate tt = new TransactionTemplate(txManager);
        // With PROPAGATION_REQUIRED the deletion joins a transaction already open on the thread;
        // otherwise it gets its own, committed when the callback returns.
        tt.setPropagationBehavior(TransactionTemplate.PROPAGATION_REQUIRED);
        final DeleteResult deleteResult = new DeleteResult();
        String goToUUID = tt.execute(new TransactionCallback<String>()
        {

            @Override
            public String doInTransaction(TransactionStatus status)
            {
                IUUIDIdentifiable object = prefixLoaderService.load(uuid);
                IUUIDIdentifiable goTo = getGoTo(object);

                // Проверяем, не удаляется ли текущий пользователь
                Employee currentEmployee = springContext.getCurrentEmployee();

                // The signed-in employee was read before this delete, and equality with the
                // deleted object is checked after it.
                delete(object);

                // Если удалили текущего пользователя
                if (object.equals(currentEmployee))
                {
                    // инвалидируем его сессию и требуем перезагрузки страницы
                    securityhelper.invalidateSession(uuid);
                    deleteResult.setNeedToReloadPage(true);
                }
                return goTo.getUUID();
            }
        });

        // Set outside the callback from its return value, while the reload flag was set inside it
        // on the same holder.
        deleteResult.setGoToUUID(goToUUID);
        return deleteResult;
    }

    /**
     * Возвращает корневые объекты из набора (объекты, родитель которых не входит в набор)
     * 
     * @param deleteUuids исходный набор
     * @return корневые объекты 
     */
    private Collection<String> getRoots(Collection<String> deleteUuids)
    {
        // Example: for {A, B, C}, where B's parent is A and C's parent is outside the set, the
        // roots are A and C. Objects that are not IChild or have no parent are always roots, and
        // duplicates in the input are kept.
        List<String> roots = Lists.newArrayList();
        for (String uuid : deleteUuids)
        {
            Object object = prefixLoaderService.get(uuid);
            if (object instanceof IChild)
            {
                ICoreBO parent = (ICoreBO)((IChild)object).getParent();
                if (parent != null)
                {
                    // Only the direct parent is checked: a grandchild whose parent is absent but
                    // whose grandparent is present stays a root.
                    if (!deleteUuids.contains(parent.getUUID()))
                        roots.add(uuid);
                }
                else
                    roots.add(uuid);
            }
            else
                roots.add(uuid);
        }
        return roots;
    }

    private List<String> resolveUuids(DtoCriteria dtoCriteria)
    {
        // Lists the UUIDs matching the criteria through the DAO of the criteria's class.
        return daoFactory.get(dtoCriteria.getClassFqn()).listUuids(dtoCriteria);
    }
}
