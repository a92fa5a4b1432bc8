/*
 * Answers a request for class relations with either every relation the metainfo service knows or
 * only those accepted by the predicate carried in the action.
 */
package ru.weldalix.metainfo.server.spi.dispatch;

import com.google.common.collect.Collections2;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.AbstractActionHandler;
import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.shared.dispatch2.GetRelationsAction;
import ru.weldalix.metainfo.shared.dispatch2.GetRelationsResponse;

/**
 * Возвращает массив отношений между классами, удовлетворяющий предикату
 */
@Component
public class GetRelationsActionHandler extends AbstractActionHandler<GetRelationsAction, GetRelationsResponse>
{
    @Inject
    MetainfoService metainfoService;

    public GetRelationsActionHandler()
    {
        super(GetRelationsAction.class);
    }

    @Override
    public GetRelationsResponse execute(GetRelationsAction action, ExecutionContext context) throws DispatchException
    {
        // A null filter means no filtering. Collections2.filter returns a live view over the
        // service's collection, and the predicate is applied as that view is iterated rather than
        // here.
        return action.getFilter() == null ? new GetRelationsResponse(metainfoService.getRelations())
                : new GetRelationsResponse(Collections2.filter(metainfoService.getRelations(), action.getFilter()));
    }
}
