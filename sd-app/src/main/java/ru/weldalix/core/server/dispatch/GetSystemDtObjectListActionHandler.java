/*
 * Loads every object of the system class whose fqn is given as the action's code, and returns them
 * mapped to DtObjects by the simple DtObject creator.
 */
package ru.weldalix.core.server.dispatch;

import java.util.List;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.bo.DaoFactory;
import ru.weldalix.core.server.bo.DefaultMetaObjectToDtObjectMapper;
import ru.weldalix.core.server.bo.IDao;
import ru.weldalix.core.server.mapper.MappingService;
import ru.weldalix.core.shared.dispatch.GetSystemDtObjectListAction;
import ru.weldalix.core.shared.dispatch.GetSystemDtObjectListResponse;
import ru.weldalix.metainfo.shared.ClassFqn;

/** 
 * "Транзакционное получение списка системных объектов" 
 */
@Component
public class GetSystemDtObjectListActionHandler extends TransactionalActionHandler<GetSystemDtObjectListAction, GetSystemDtObjectListResponse>
{
	@Inject
	DaoFactory daoFactory;
	@Inject
	MappingService mappingService;

	@Override
    public GetSystemDtObjectListResponse executeInTransaction(
            GetSystemDtObjectListAction action, ExecutionContext context) throws DispatchException 
	{
		//получаем дао
		IDao<?> dao = daoFactory.get(ClassFqn.parse(action.getCode()));
		//получаем список всех объектов класса
		List<?> objects = dao.list(null);
		// A null list from the DAO yields an empty response instead of a failure in mapping.
		if(objects == null)
		    return new GetSystemDtObjectListResponse();
		return new GetSystemDtObjectListResponse(mappingService.transform(objects,
		        DefaultMetaObjectToDtObjectMapper.SimpleDtObjectCreator));
    }
}
