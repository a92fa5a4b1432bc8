/*
 * Toolbar predicate that passes when the context grants at least one of the permission markers it
 * holds. The markers come from accessors evaluated at each check, either passed directly or built
 * as fixed-string accessors from marker names.
 */
package ru.weldalix.dynaform.client.toolbar.predicates;

import com.google.common.base.Predicate;
import com.google.common.collect.Lists;

import java.util.Arrays;
import java.util.List;

import ru.weldalix.core.client.content.toolbar.ActionToolContext;

/**
 * Разрешено, если есть хоть одно разрешение из переданных. Если нужны все разрешения, то: new AndPredicate(new
 * PermissionEnabledContextPredicate(marker1),new PermissionEnabledContextPredicate(marker2),...)
 */
public class PermissionEnabledContextPredicate
        implements
            Predicate<ActionToolContext>
{
    private final List<PermissionMarkerAccessor> markerAccessors;

    public PermissionEnabledContextPredicate(PermissionMarkerAccessor markerAccessors)
    {
        // Wraps the single accessor in a one-element, fixed-size list.
        this.markerAccessors = Arrays.asList(markerAccessors);
    }

    public PermissionEnabledContextPredicate(String... markers)
    {
        // Each name becomes an accessor that returns it unchanged. With no markers the list stays
        // empty, and apply returns false.
        markerAccessors = Lists.newArrayList();
        for (String marker : markers) {
            markerAccessors.add(new PermissionMarkerDefaultAccessor(marker));
        }
    }

    @Override
    public boolean apply(ActionToolContext input)
    {
        for (PermissionMarkerAccessor markerAccessor : markerAccessors) {
            // Each accessor computes its marker from the same input at check time. The loop stops
            // at the first granted marker.
            if (input.hasPermission(markerAccessor.apply(input))) {
                // хоть одно разрешение есть, разрешаем
                return true;
            }
        }
        return false;
    }
}
