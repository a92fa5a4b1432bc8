package ru.weldalix.dynaform.client.toolbar.predicates;

import com.google.common.base.Function;

import ru.weldalix.core.client.content.toolbar.ActionToolContext;

/**
 * Позволяет вычислить маркер разрешения в момент проверки: маркер может зависеть от выделенных объектов, которые
 * неизвестны при создании {@link PermissionEnabledContextPredicate}
 */
public interface PermissionMarkerAccessor
        extends
            Function<ActionToolContext, String>
{

}
