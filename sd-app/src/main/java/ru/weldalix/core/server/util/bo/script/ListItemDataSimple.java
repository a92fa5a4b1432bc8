/*
 * List data whose items are already DtObject, so pages and search results are returned unchanged;
 * no permissions are kept.
 */
package ru.weldalix.core.server.util.bo.script;

import com.google.common.base.Function;

import java.util.List;

import org.springframework.context.ApplicationContext;

import ru.weldalix.core.shared.dto.DtObject;

public class ListItemDataSimple extends ListItemData<DtObject>
{
	private static final long serialVersionUID = 1L;

	public ListItemDataSimple(List<DtObject> objects)
	{
		super(objects);
	}

	@Override
	public List<DtObject> objectTransform(List<DtObject> objects, ApplicationContext ctx)
	{
		// A page from getSubObjects arrives as a subList view and is returned as that view.
		return objects;
	}

	@Override
	protected Function<List<DtObject>, List<DtObject>> getTransformFunction(ApplicationContext ctx)
	{
		return null;
	}

}
