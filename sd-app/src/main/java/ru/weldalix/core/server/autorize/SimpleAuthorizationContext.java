/*
 * A plain authorization context holding the object being checked, its class, optional initial
 * values, the previous subject state and a parent, plus the properties inherited from
 * MapProperties. It also carries a per-context permission cache that does nothing until
 * enablePermissionsCache is called. Before that, lookups return null and stores are dropped.
 */
package ru.weldalix.core.server.autorize;

import com.google.common.collect.Maps;

import java.util.Map;

import javax.annotation.CheckForNull;
import javax.annotation.Nullable;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.common.shared.utils.MapProperties;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.shared.ClassFqn;

public class SimpleAuthorizationContext extends MapProperties implements AuthorizationContext
{
    private static final long serialVersionUID = 5953442853254089161L;

    @CheckForNull
    private Object object;
    private ClassFqn classFqn;
    private AuthorizationContext parent;
    private IProperties initialValues;
    private DtObject oldSubject;
    /**
     * Results keyed by permission name; filled only while the cache is enabled.
     */
    private Map<String, Boolean> permissions = Maps.newHashMap();
    /**
     * Starts false; no method here turns it off again once enabled.
     */
    private boolean permissionsCacheEnabled;

    public SimpleAuthorizationContext(@Nullable Object object, ClassFqn fqn)
    {
        this.object = object;
        setClassFqn(fqn);
    }

    public SimpleAuthorizationContext(@Nullable Object object, ClassFqn fqn,
            @Nullable DtObject oldSubject)
    {
        this.object = object;
        this.oldSubject = oldSubject;
        setClassFqn(fqn);
    }

    public SimpleAuthorizationContext(@Nullable Object object, @Nullable IProperties initialValues, ClassFqn fqn)
    {
        this.object = object;
        this.initialValues = initialValues;
        setClassFqn(fqn);
    }

    /**
     * The only constructor that sets a parent; the others leave it null.
     */
    public SimpleAuthorizationContext(@Nullable Object object, @Nullable IProperties initialValues, ClassFqn classFqn,
            AuthorizationContext parent)
    {
        this.object = object;
        this.initialValues = initialValues;
        setClassFqn(classFqn);
        this.parent = parent;
    }

    public void enablePermissionsCache()
    {
        permissionsCacheEnabled = true;
    }

    @Override
    public ClassFqn getFqn()
    {
        return classFqn;
    }

    @Override
    public IProperties getInitialValues()
    {
        return initialValues;
    }

    @Override
    public Object getObject()
    {
        return object;
    }

    @Override
    public DtObject getOldSubject()
    {
        return oldSubject;
    }

    @Override
    public AuthorizationContext getParent()
    {
        return parent;
    }

    @Override
    public Boolean getPermission(String permission)
    {
        // null means nothing cached, whether the cache is off or the permission was never stored;
        // a Boolean is returned so the absence can be shown.
        return permissionsCacheEnabled ? permissions.get(permission) : null;
    }

    @Override
    public boolean isPermissionsCacheEnabled()
    {
        return permissionsCacheEnabled;
    }

    @Override
    public void setPermission(String permission, boolean value)
    {
        // Writes while the cache is off are thrown away, not kept for later.
        if (permissionsCacheEnabled)
        {
            permissions.put(permission, value);
        }
    }

    private void setClassFqn(ClassFqn fqn)
    {
        classFqn = fqn;
    }
}
