/*
 * Serves list-view DTOs through the shared ObjectListRetriever, passing an overrider that marks
 * the mapping context to skip hierarchies and name mapping.
 */
package ru.weldalix.core.server.dispatch;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalReadActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.mapper.MappingContext;
import ru.weldalix.core.shared.dispatch.GetDtObjectListResponse;
import ru.weldalix.core.shared.dispatch.GetDtObjectsForListAction;

/**
 * {@link ActionHandler} для {@link GetDtObjectsForListAction}.
 */
@Component
public class GetDtObjectsForListActionHandler extends TransactionalReadActionHandler<GetDtObjectsForListAction, GetDtObjectListResponse> {

    @Inject
    private ObjectListRetriever retriever;

    /**
     * Переопределяет параметры контекста маппинга:
     * <ul>
     * <li>Исключает из маппинга иерархии
     * <li>Исчключает из маппинга свойство name
     * </ul>
     */
    private static final class ForListOverrider implements ObjectListRetriever.MappingContextOverrider
    {
        /**
         * Mutates and returns the same context instance it receives rather than a copy, setting
         * "NO_HIERACHIES" and "NO_NAME_MAPPING" to true.
         */
        @Override
        public MappingContext override(MappingContext context)
        {
            context.setOverrideProperty("NO_HIERACHIES", true);
            context.setOverrideProperty("NO_NAME_MAPPING", true);
            return context;
        }
    }

    /**
     * Holds no state, so one instance serves every call of this handler.
     */
    private ObjectListRetriever.MappingContextOverrider overrider = new ForListOverrider();

    @Override
    public GetDtObjectListResponse executeInTransaction(GetDtObjectsForListAction action, ExecutionContext context)
            throws DispatchException
    {
        // All loading and mapping happen in the retriever; this handler only contributes the
        // overrider.
        return retriever.execute(action, overrider);
    }

}
