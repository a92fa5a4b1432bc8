/*
 * Filter-backed list data holding IUUIDIdentifiable items; each page or search result is converted
 * to DtObject by a function from ScriptObjectListResolverFilters, built from the stored
 * permissions and the HandlerUtils and mappingService beans looked up in the Spring context.
 */
package ru.weldalix.core.server.util.bo.script;

import com.google.common.base.Function;

import java.util.List;

import org.springframework.context.ApplicationContext;

import ru.weldalix.core.server.dispatch.HandlerUtils;
import ru.weldalix.core.server.mapper.MappingService;
import ru.weldalix.core.server.util.bo.script.resolvers.ScriptObjectListResolverFilters;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.dto.DtObject;

/**
 * Класс данных по списку фильтров
 */
public class ListItemDataFilter extends ListItemData<IUUIDIdentifiable>
{
	private static final long serialVersionUID = 1L;

	public ListItemDataFilter(List<IUUIDIdentifiable> objects)
	{
		super(objects);
	}

	/**
	 * The filteredValue list is stored as the same objects list that the one-argument constructor
	 * sets, and the permissions are passed on to the transform function.
	 */
	public ListItemDataFilter(List<IUUIDIdentifiable> filteredValue, List<String> permissions)
	{
		super(filteredValue, permissions);
	}

	@Override
	public List<DtObject> objectTransform(List<IUUIDIdentifiable> objects, ApplicationContext ctx)
	{
		return getTransformFunction(ctx).apply(objects);
	}

	@Override
	protected Function<List<IUUIDIdentifiable>, List<DtObject>> getTransformFunction(ApplicationContext ctx)
	{
		// Beans are fetched by name string, so a bean registered under another name makes getBean
		// fail when a request arrives, not at startup.
		HandlerUtils handlerUtils = (HandlerUtils)ctx.getBean("ru_weldalix_core_server_dispatch_HandlerUtils");
		MappingService mappingService = (MappingService)ctx.getBean("mappingService");
		return ScriptObjectListResolverFilters.getTransformFunction(permissions, handlerUtils, mappingService);
	}
}
