package ru.weldalix.dynaform.client.toolbar.multi.add;

import com.google.inject.Provider;

import ru.weldalix.dynaform.client.toolbar.predicates.PermissionMarkerAccessor;

/**
 * Интерфейс для провайдера конкретной реализации PermissionMarkerAccessor
 */
public interface PermissionMarkerAccessorProvider<T extends ToolBarActionAdd> extends Provider<PermissionMarkerAccessor>
{
}
