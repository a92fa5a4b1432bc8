/*
 * Lists the selectable responsible options for a class. The strategies registered for that class
 * are ordered, and their select options are concatenated into one flat DTO list, which is returned
 * together with its size.
 */
package ru.weldalix.metainfo.server.spi.dispatch.wf;

import com.google.common.collect.Lists;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.bo.bop.responsible.ResponsibleStrategy;
import ru.weldalix.core.server.bo.bop.responsible.ResponsibleStrategyRegistry;
import ru.weldalix.core.shared.dispatch.GetDtObjectListResponse;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.dispatch2.wf.GetPossibleResponsibleStatusAction;

@Component
public class GetPossibleResponsibleStatusActionHandler
        extends TransactionalActionHandler<GetPossibleResponsibleStatusAction, GetDtObjectListResponse>
{
    @Inject
    private ResponsibleStrategyRegistry responsibleStrategyRegistry;

    @Override
    public GetDtObjectListResponse executeInTransaction(GetPossibleResponsibleStatusAction action,
            ExecutionContext context)
            throws DispatchException
    {
        List<DtObject> result = Lists.newArrayList();

        processStrategies(action.getFqn(), result);

        return new GetDtObjectListResponse(result, result.size(), true, 0);
    }

    protected void processStrategies(ClassFqn fqn, List<DtObject> result)
    {
        // Copied into a new list so that sorting does not reorder the collection held by the
        // registry.
        List<ResponsibleStrategy<?>> strategies =
                Lists.newArrayList(responsibleStrategyRegistry.getStrategies(fqn));
        // Orders by ascending sort order and breaks ties by title. For example, orders 10 and 20
        // give -10, so the first strategy comes first, and two strategies with order 5 are
        // compared by title.
        Collections.sort(strategies, new Comparator<ResponsibleStrategy<?>>()
         {
            @Override
            public int compare(ResponsibleStrategy<?> o1, ResponsibleStrategy<?> o2)
            {
                if (o1.getSortOrder() == o2.getSortOrder())
                    return o1.getTitle().compareTo(o2.getTitle());
                return o1.getSortOrder() - o2.getSortOrder();
            }
         });

        // Options keep the strategy order, and within one strategy the order getSelectOptions
        // returns. Duplicates across strategies are not removed.
        for (ResponsibleStrategy<?> strategy : strategies)
        {
            result.addAll(strategy.getSelectOptions(fqn));
        }
    }
}
