/*
 * Supplies the permission marker accessor for plain add actions of any ToolBarActionAdd subtype.
 * Each get() returns a new PermissionMarkerDefaultAccessor bound to the "AddObject" marker.
 */
package ru.weldalix.dynaform.client.toolbar.multi.add.bo.def;

import ru.weldalix.dynaform.client.toolbar.multi.add.PermissionMarkerAccessorProvider;
import ru.weldalix.dynaform.client.toolbar.multi.add.ToolBarActionAdd;
import ru.weldalix.dynaform.client.toolbar.predicates.PermissionMarkerAccessor;
import ru.weldalix.dynaform.client.toolbar.predicates.PermissionMarkerDefaultAccessor;

public class PermissionMarkerAccessorProviderDefaultImpl<T extends ToolBarActionAdd>
        implements PermissionMarkerAccessorProvider<T>
{
    @Override
    public PermissionMarkerAccessor get()
    {
        return new PermissionMarkerDefaultAccessor("AddObject");
    }
}
