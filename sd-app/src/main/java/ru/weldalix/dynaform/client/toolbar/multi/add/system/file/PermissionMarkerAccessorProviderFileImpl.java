/*
 * Supplies the permission accessor for the add-file toolbar action. Each call to get returns a new
 * PermissionMarkerDefaultAccessor built with the fixed marker code "FileAdd", independent of form
 * or context.
 */
package ru.weldalix.dynaform.client.toolbar.multi.add.system.file;

import ru.weldalix.dynaform.client.toolbar.multi.add.PermissionMarkerAccessorProvider;
import ru.weldalix.dynaform.client.toolbar.predicates.PermissionMarkerAccessor;
import ru.weldalix.dynaform.client.toolbar.predicates.PermissionMarkerDefaultAccessor;

/** Провайдер для прав добавления файла */
public class PermissionMarkerAccessorProviderFileImpl implements PermissionMarkerAccessorProvider<ToolBarActionAddFile>
{
	@Override
	public PermissionMarkerAccessor get()
	{
		return new PermissionMarkerDefaultAccessor("FileAdd");
	}
}
