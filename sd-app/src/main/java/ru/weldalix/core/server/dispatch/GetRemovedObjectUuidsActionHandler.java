/*
 * Reports which of the given UUIDs of one class belong to objects marked as removed. The UUID list
 * is split into batches of BATCH_SIZE, and each batch is queried through the class's DAO with an
 * "in these UUIDs" filter and a removed filter. The answers are merged into one set, so the input
 * order and any duplicates are not kept. An empty input runs no query and returns an empty set.
 */
package ru.weldalix.core.server.dispatch;

import com.google.common.collect.Lists;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalReadActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.bo.DaoFactory;
import ru.weldalix.core.server.bo.IDao;
import ru.weldalix.core.shared.criteria.DtoCriteria;
import ru.weldalix.core.shared.dispatch.GetRemovedObjectUuidsAction;
import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.core.shared.filters.Filters;
import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Обработчик действия {@link GetRemovedObjectUuidsAction}
 */
@Component
public class GetRemovedObjectUuidsActionHandler extends TransactionalReadActionHandler<GetRemovedObjectUuidsAction, SimpleResult<Set<String>>>
{
    /**
     * Public and not final. With 1000, a list of 2500 UUIDs takes three queries of 1000, 1000 and
     * 500.
     */
    public static int BATCH_SIZE = 1000;
    @Inject
    DaoFactory daoFactory;

    @Override
    public SimpleResult<Set<String>> executeInTransaction(GetRemovedObjectUuidsAction action,
                    ExecutionContext context)
        throws DispatchException
    {
        ClassFqn fqn = action.getFqn();
        List<String> orderedUUIDsList = action.getObjectUuids();
        IDao<?> dao = daoFactory.get(fqn);
        return getBatchResult(dao, fqn, orderedUUIDsList);
    }

    private DtoCriteria createCriteria(ClassFqn fqn, List<String> objectUuids)
    {
        // Both filters apply together, so only UUIDs that are in the batch and removed come back.
        return new DtoCriteria(fqn).addFilters(Filters.in(objectUuids), Filters.removed(true));
    }

    private SimpleResult<Set<String>> getBatchResult(IDao<?> dao, ClassFqn fqn, List<String> orderedUUIDsList)
    {
        Set<String> objectUuidsSet = new HashSet<>();
        for (List<String> subList : Lists.partition(orderedUUIDsList, BATCH_SIZE))
        {
            DtoCriteria criteria = createCriteria(fqn, subList);
            objectUuidsSet.addAll(dao.listUuids(criteria));
        }
        return new SimpleResult<>(objectUuidsSet);
    }
}
