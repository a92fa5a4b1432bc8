/*
 * Answers which of the requested list tools each listed object permits, returning one
 * PermissionHolder per object UUID. Each UUID is loaded through the prefix loader, and a
 * UiSecurityContext for the object is passed through UiSecurityChecker once per tool. UUIDs that
 * throw ObjectNotFoundException are left out of the map, so the result can have fewer entries than
 * requested.
 */
package ru.weldalix.objectlist.server.advlist;

import com.google.common.collect.Maps;

import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalReadActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.objectloader.IPrefixObjectLoaderService;
import ru.weldalix.core.server.objectloader.ObjectNotFoundException;
import ru.weldalix.core.shared.IHasMetaInfo;
import ru.weldalix.metainfo.server.spi.ui.UiSecurityChecker;
import ru.weldalix.metainfo.server.spi.ui.UiSecurityContext;
import ru.weldalix.metainfo.shared.PermissionHolder;
import ru.weldalix.metainfo.shared.ui.Tool;
import ru.weldalix.objectlist.shared.advlist.GetAdvlistToolsPermissionsAction;
import ru.weldalix.objectlist.shared.advlist.GetAdvlistToolsPermissionsResponse;

/**
 * Обработчик запроса прав на инструменты для списка объектов
 */
@Component
public class GetAdvlistToolsPermissionsActionHandler extends TransactionalReadActionHandler<GetAdvlistToolsPermissionsAction, GetAdvlistToolsPermissionsResponse>
{
	@Inject
	UiSecurityChecker uiSecurityChecker;
	@Inject
	IPrefixObjectLoaderService prefixLoader;
	
	@Override
	public GetAdvlistToolsPermissionsResponse executeInTransaction(GetAdvlistToolsPermissionsAction action, ExecutionContext context) throws DispatchException
	{
		Map<String, PermissionHolder> permissionSet = Maps.newHashMap();
		
		for(String objectUuid : action.getObjectUuids())
		{
			try
			{
				IHasMetaInfo obj = (IHasMetaInfo)prefixLoader.get(objectUuid);
				permissionSet.put(objectUuid, getPermissionsForObject(obj, action.getTools()));
			}
			// ненайденные объекты пропускаются
			catch(ObjectNotFoundException e) {}
		}
		
		return new GetAdvlistToolsPermissionsResponse(permissionSet);
	}
	
	/**
	 * Возвращает права объекта
	 * 
	 * @param object объект списка
	 * @param contents инструменты списка
	 * @return права для переданных инструментов
	 */
	private PermissionHolder getPermissionsForObject(IHasMetaInfo object, Set<Tool> contents)
	{
		// The context is threaded through the checks, with each call getting the context returned
		// by the previous one; with no tools, the permissions of the initial context come back.
		UiSecurityContext context = new UiSecurityContext(object);
		
		for(Tool tool : contents)
		{
			context = uiSecurityChecker.check(tool, context);
		}
		
		return context.getPermissions();
	}
}
