/*
 * Returns the core root object as a DTO, inside a read transaction, by mapping it into a fresh
 * SimpleDtObject; nothing in the action affects the result.
 */
package ru.weldalix.core.server.dispatch;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalReadActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.bo.root.RootDao;
import ru.weldalix.core.server.mapper.MappingService;
import ru.weldalix.core.shared.dispatch.GetCoreRootAction;
import ru.weldalix.core.shared.dispatch.GetDtObjectResponse;
import ru.weldalix.core.shared.dto.SimpleDtObject;

/**
 * Обработчик для выполнения {@link GetCoreRootAction}
 * 
 */
@Component
public class GetCoreRootActionHandler extends TransactionalReadActionHandler<GetCoreRootAction, GetDtObjectResponse>
{
    @Inject
    MappingService mapperService;

    @Inject
    RootDao dao;

    @Override
    public GetDtObjectResponse executeInTransaction(GetCoreRootAction action, ExecutionContext context)
            throws DispatchException
    {
        // A new SimpleDtObject is created on each call as the mapping target for the root taken
        // from RootDao.
        return new GetDtObjectResponse(mapperService.transform(dao.getCoreRoot(), new SimpleDtObject()));
    }

}
