/*
 * Per-object access predicate for private-permission filters. init copies two permission codes
 * from the filter, so it must run before apply, because both codes start null. apply keeps an
 * object only if it implements IPrivate and the authorization service grants the default
 * permission. A private object also needs the private permission.
 */
package ru.weldalix.core.server.filters.handlers;

import javax.inject.Inject;

import ru.weldalix.core.server.autorize.AuthorizationService;
import ru.weldalix.core.server.bo.IPrivate;
import ru.weldalix.core.server.filters.IPredicateFilterHandler;
import ru.weldalix.core.server.filters.ObjectFilterHandler;
import ru.weldalix.core.shared.IHasMetaInfo;
import ru.weldalix.core.shared.filters.IObjectFilter;
import ru.weldalix.core.shared.filters.PrivatePermissionFilter;
import ru.weldalix.metainfo.shared.elements.MetaClass;

@ObjectFilterHandler(filters = PrivatePermissionFilter.class)
public class PrivatePermissionFilterHandler implements IPredicateFilterHandler<Object>
{
    @Inject
    protected AuthorizationService authorizationService;
    private String defaultPermission;
    private String privatePermission;

    @Override
    public boolean apply(Object object)
    {
        // Objects without the IPrivate marker are always rejected, whatever permissions the user
        // holds.
        if(!(object instanceof IPrivate))
        {
            return false;
        }
        boolean hasPermission = checkPermission(object, defaultPermission);
        if(hasPermission && ((IPrivate)object).isPrivate())
        {
            // Reached only after the default check passed, so the result equals the
            // private-permission check alone.
            hasPermission &= checkPermission(object, privatePermission);
        }
        return hasPermission;
    }

    @Override
    public void init(MetaClass metaClass, IObjectFilter filter)
    {
        this.defaultPermission = ((PrivatePermissionFilter)filter).defaultPermission;
        this.privatePermission = ((PrivatePermissionFilter)filter).privatePermission;
    }

    private boolean checkPermission(Object object, String permission)
    {
        // The object must also implement IHasMetaInfo; otherwise this cast throws
        // ClassCastException.
        return authorizationService.hasPermission(object, ((IHasMetaInfo)object).getMetaClass(), permission);
    }

}
