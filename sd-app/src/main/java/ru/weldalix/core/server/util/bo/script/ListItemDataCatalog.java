/*
 * Catalog-backed list data: each page or search result of DtObject items is turned into response
 * objects by a function that ScriptObjectListResolverCatalogs builds from the stored permissions
 * and the HandlerUtils bean taken from the Spring context.
 */
package ru.weldalix.core.server.util.bo.script;

import com.google.common.base.Function;

import java.util.List;

import org.springframework.context.ApplicationContext;

import ru.weldalix.core.server.dispatch.HandlerUtils;
import ru.weldalix.core.server.util.bo.script.resolvers.ScriptObjectListResolverCatalogs;
import ru.weldalix.core.shared.dto.DtObject;

/**
 * Класс данных по списку каталогов
 *
 */
public class ListItemDataCatalog extends ListItemData<DtObject>
{

	private static final long serialVersionUID = 1L;

	public ListItemDataCatalog(List<DtObject> objects)
	{
		super(objects);
	}

	public ListItemDataCatalog(List<DtObject> objects, List<String> permissions)
	{
		super(objects, permissions);
	}

	@Override
	public List<DtObject> objectTransform(List<DtObject> objects, ApplicationContext ctx)
	{
		// A new transform function is built on every call, so the bean lookup is repeated for each
		// page or search.
		return getTransformFunction(ctx).apply(objects);
	}

	@Override
	protected Function<List<DtObject>, List<DtObject>> getTransformFunction(ApplicationContext ctx)
	{
		HandlerUtils handlerUtils = (HandlerUtils)ctx.getBean("ru_weldalix_core_server_dispatch_HandlerUtils");
		return ScriptObjectListResolverCatalogs.getTransformFunction(permissions, handlerUtils);
	}
}
