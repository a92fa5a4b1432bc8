/*
 * Condition met by objects that are not marked removed, offered in two forms. check tests one
 * object in memory through isRemoved, and getFilter gives the matching query filter removed =
 * false, so the same rule can narrow a database selection. Both methods ignore the context and
 * properties.
 */
package ru.weldalix.core.server.bo;

import ru.weldalix.bcp.server.operations.context.IHasObjectBOContext;
import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.core.server.dependencies.ICondition;
import ru.weldalix.core.shared.ICoreRemovable;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.filters.Filters;
import ru.weldalix.core.shared.filters.IObjectFilter;

/**
 * Условие для проверки - удален объект или нет
 */
public class IsObjectActiveCondition implements ICondition<ICoreRemovable>
{

	@Override
	public boolean check(ICoreRemovable object, IHasObjectBOContext<IUUIDIdentifiable> context, IProperties properties)
	{
		return !object.isRemoved();
	}

	@Override
	public IObjectFilter getFilter(IHasObjectBOContext<IUUIDIdentifiable> context, IProperties properties)
	{
		return Filters.eq("removed", false);
	}

}
