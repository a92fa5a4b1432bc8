/*
 * Permission marker accessor that returns the marker string fixed at construction and ignores the
 * toolbar context. The marker arrives as an assisted-injection parameter.
 */
package ru.weldalix.dynaform.client.toolbar.predicates;

import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import ru.weldalix.core.client.content.toolbar.ActionToolContext;

/**
 * Возвращает значение, определенное при конструировании
 */
public class PermissionMarkerDefaultAccessor
        implements
            PermissionMarkerAccessor
{
    private final String marker;

    @Inject
    public PermissionMarkerDefaultAccessor(@Assisted
    String marker)
    {
        this.marker = marker;
    }

    @Override
    public String apply(ActionToolContext input)
    {
        return marker;
    }
}
