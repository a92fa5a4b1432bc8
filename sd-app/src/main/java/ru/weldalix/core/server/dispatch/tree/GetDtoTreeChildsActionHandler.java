/*
 * Returns the children of one node of a DTO tree, optionally trimmed to a page limit, together
 * with page positions and the results of any dependent actions. The tree context built from the
 * action drives both the child query and the page update. Page positions are computed only after
 * trimming, so they match the returned list.
 */
package ru.weldalix.core.server.dispatch.tree;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.HashMap;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.Dispatch;
import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalReadActionHandler;
import net.customware.gwt.dispatch.shared.Action;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.dtotree.DtoTreeService;
import ru.weldalix.core.server.dtotree.DtoTreeServiceContext;
import ru.weldalix.core.shared.dispatch.tree.GetDtoTreeChildsAction;
import ru.weldalix.core.shared.dispatch.tree.GetDtoTreeChildsResponse;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Хэндлер действия получения детей вершины дерева из dto дерева
 *
 */
@Component
public class GetDtoTreeChildsActionHandler extends TransactionalReadActionHandler<GetDtoTreeChildsAction, GetDtoTreeChildsResponse>
{
    @Inject
    private DtoTreeService treeService;
    
    @Inject
    private Dispatch dispatch;

    @Override
    public GetDtoTreeChildsResponse executeInTransaction(GetDtoTreeChildsAction action, ExecutionContext context)
            throws DispatchException
    {
        DtoTreeServiceContext treeContext = treeService.createContext(action.getContext());
        ArrayList<DtObject> res = treeService.getChilds(treeContext);
        boolean limited = false;
        // A negative maxResult means no limit. For example, with maxResult 50 and 51 children, 50
        // are kept and hasMoreObjects is set to true.
        if (treeContext.getMaxResult() >= 0)
        {
            if (res.size() > treeContext.getMaxResult())
            {
                limited = true;
                // The sublist is copied into a new ArrayList because subList is only a view of the
                // original list.
                res = Lists.newArrayList(res.subList(0, treeContext.getMaxResult()));
            }
        }
        HashMap<ClassFqn, Integer> pages = treeService.updatePages(treeContext, res);
        GetDtoTreeChildsResponse response = new GetDtoTreeChildsResponse(res);
        // выполняем зависимые экшены
        for (Action depAction : action.getDepActions())
        {
            // Dependent actions run through the dispatcher in the order given, and their results
            // are appended to the response in that same order.
            response.addDepResult(dispatch.execute(depAction));
        }
        response.setPositions(pages);
        response.setHasMoreObjects(limited);
        return response;
    }
}
