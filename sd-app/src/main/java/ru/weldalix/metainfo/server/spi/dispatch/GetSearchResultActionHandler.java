/*
 * Runs a text search within one folder of the metainfo export tree and returns what it finds. The
 * search itself is done by the tree export service. This handler only passes the action's search
 * string, parent and unique id through, then unpacks the returned pair into the response.
 */
package ru.weldalix.metainfo.server.spi.dispatch;

import java.util.ArrayList;
import java.util.HashMap;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.AbstractActionHandler;
import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.utils.Pair;
import ru.weldalix.core.server.export.tree.MetainfoTreeExportServiceImpl;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.shared.dispatch2.GetSearchResultAction;
import ru.weldalix.metainfo.shared.dispatch2.GetSearchResultResponse;

/**
 *@see ru.weldalix.metainfo.shared.dispatch2.GetSearchResultAction
 */
@Component
public class GetSearchResultActionHandler
        extends
        AbstractActionHandler<GetSearchResultAction, GetSearchResultResponse>
{
    @Inject
    private MetainfoTreeExportServiceImpl metainfoTreeExportService;

    @Override
    public GetSearchResultResponse execute(GetSearchResultAction action, ExecutionContext context)
            throws DispatchException
    {
        Pair<HashMap<DtObject, ArrayList<DtObject>>, Integer> result = metainfoTreeExportService.runSearchForFolder(
                action.getSearchString(), action.getParent(), action.getUniqueId());
        // left is the map from DtObject to a list of DtObjects and right is the integer, and both
        // go into the response unchanged.
        return new GetSearchResultResponse(result.left, result.right);
    }
}
