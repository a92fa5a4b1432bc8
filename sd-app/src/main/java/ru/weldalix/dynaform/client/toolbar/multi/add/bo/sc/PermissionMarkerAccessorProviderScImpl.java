/*
 * Supplies the permission marker accessor for the add-service-call action. Each get() returns a
 * new PermissionMarkerServiceCallAccessor, which AddScActionExecutor applies to the tool context.
 */
package ru.weldalix.dynaform.client.toolbar.multi.add.bo.sc;

import ru.weldalix.dynaform.client.toolbar.multi.add.PermissionMarkerAccessorProvider;
import ru.weldalix.dynaform.client.toolbar.predicates.PermissionMarkerAccessor;
import ru.weldalix.dynaform.client.toolbar.predicates.PermissionMarkerServiceCallAccessor;

public class PermissionMarkerAccessorProviderScImpl implements PermissionMarkerAccessorProvider<ToolBarActionAddSc>
{
    @Override
    public PermissionMarkerAccessor get()
    {
        return new PermissionMarkerServiceCallAccessor();
    }
}
