/*
 * Loads one object by UUID through the parent's getObject. It passes the requested properties, the
 * attribute-permission flag, the configured onlyVisible value and an overrider that sets
 * NO_HIERACHIES to true on the mapping context.
 */
package ru.weldalix.core.server.dispatch;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

import ru.weldalix.core.server.mapper.MappingContext;
import ru.weldalix.core.shared.dispatch.GetDtObjectResponse;
import ru.weldalix.core.shared.dispatch.GetVisibleDtObjectAction;

/**
 * Обработчик GetVisibleDtObjectAction.
 *
 */
@Component
public class GetVisibleDtObjectActionHandler
        extends AbstractGetDtObjectsActionHandler<GetVisibleDtObjectAction, GetDtObjectResponse>
{
    private static class ForVisibleOverrider implements ObjectListRetriever.MappingContextOverrider
    {
        @Override
        public MappingContext override(MappingContext context)
        {
            // Changes the context that was passed in and returns that same instance, so the
            // caller's context carries the flag as well.
            context.setOverrideProperty("NO_HIERACHIES", true);
            return context;
        }
    }

    /**
     * The overrider holds no state, so one shared instance serves every request.
     */
    private static final ObjectListRetriever.MappingContextOverrider OVERRIDER = new ForVisibleOverrider();

    /**
     * Filled from the attributes.only_visible property. The true initializer stands only until
     * Spring injects the value.
     */
    @Value("${attributes.only_visible}")
    private boolean onlyVisible_shouldBeConstant = true;

    @Override
    public GetDtObjectResponse executeInTransaction(GetVisibleDtObjectAction action, ExecutionContext context)
            throws DispatchException
    {
        return new GetDtObjectResponse(getObject(
                action.getUUID(), action.getProperties(), action.isCheckAttrPermissions(), onlyVisible_shouldBeConstant, OVERRIDER));
    }
}
