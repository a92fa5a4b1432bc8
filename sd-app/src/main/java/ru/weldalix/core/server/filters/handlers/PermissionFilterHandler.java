/*
 * Predicate handler that keeps an object only when the authorization service grants the configured
 * permission on it. init stores the permission name from the filter, so it must run before apply.
 * apply places the object and its own metaclass in an authorization context for the check.
 */
package ru.weldalix.core.server.filters.handlers;

import javax.inject.Inject;

import ru.weldalix.core.server.autorize.AuthorizationService;
import ru.weldalix.core.server.autorize.SimpleAuthorizationContext;
import ru.weldalix.core.server.filters.IPredicateFilterHandler;
import ru.weldalix.core.server.filters.ObjectFilterHandler;
import ru.weldalix.core.shared.IHasMetaInfo;
import ru.weldalix.core.shared.filters.IObjectFilter;
import ru.weldalix.core.shared.filters.PermissionFilter;
import ru.weldalix.metainfo.shared.elements.MetaClass;

/**
 * Фильтр проверки доступа у пользователя к текущему объекту
 */
@ObjectFilterHandler(filters = PermissionFilter.class)
public class PermissionFilterHandler implements IPredicateFilterHandler<Object>
{
    /** Необходимое разрешение */
    private String permission;

    /** Сервис авторизации */
    @Inject
    protected AuthorizationService authorizationService;

    @Override
    public boolean apply(Object object)
    {
        // The cast requires every object passed in to carry meta info; any other object makes
        // apply throw ClassCastException.
        SimpleAuthorizationContext authtorizationContext = new SimpleAuthorizationContext(object,
                ((IHasMetaInfo)object).getMetaClass());
        return authorizationService.hasPermission(authtorizationContext, permission);
    }

    @Override
    public void init(MetaClass metaClass, IObjectFilter filter)
    {
        permission = ((PermissionFilter)filter).permission;
    }
}
