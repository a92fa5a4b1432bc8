/*
 * Loads a single object by UUID with the requested properties through the inherited getObject and
 * wraps it in a GetDtObjectResponse; the action's flag decides whether attribute permissions are
 * checked.
 */
package ru.weldalix.core.server.dispatch;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.core.shared.dispatch.GetDtObjectAction;
import ru.weldalix.core.shared.dispatch.GetDtObjectResponse;

/**
 * Обработчик для выполнения {@link GetDtObjectAction}
 * 
 */
@Component
public class GetDtObjectActionHandler
    extends AbstractGetDtObjectsActionHandler<GetDtObjectAction, GetDtObjectResponse>
{
    /** не ищем только видимые атрибуты */
    private static final boolean ONLY_VISIBLE = false;

    @Override
    public GetDtObjectResponse executeInTransaction(GetDtObjectAction action, ExecutionContext context)
            throws DispatchException
    {
        // No MappingContextOverrider is passed here, whereas GetDtObjectForRelObjListActionHandler
        // passes one that turns hierarchies off.
        return new GetDtObjectResponse(getObject(action.getUUID(), action.getProperties(),
            action.isCheckAttrPermissions(), ONLY_VISIBLE, null));
    }

}
