/*
 * Carries the inputs of a UI security check: a class code, an optional object, optional properties
 * and a form code. It also holds the PermissionHolder that receives the results. Contexts derived
 * by redefine share that holder, so permissions set through any of them land in one place.
 */
package ru.weldalix.metainfo.server.spi.ui;

import javax.annotation.CheckForNull;
import javax.annotation.Nullable;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.core.shared.IHasMetaInfo;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.PermissionHolder;
import ru.weldalix.metainfo.shared.ui.Content;

public class UiSecurityContext
{
    /**
     * Shared by this context and every context produced by redefine from it; it is never replaced.
     */
    private final PermissionHolder permissions;
    @CheckForNull
    private final IHasMetaInfo object;
    private final ClassFqn fqn;

    /**
     * Set only by the constructor that takes properties; otherwise null, and redefine does not
     * carry it over.
     */
    private IProperties properties;
    private String formCode;

    public UiSecurityContext(ClassFqn fqn)
    {
        this(new PermissionHolder(), null, fqn);
    }

    public UiSecurityContext(ClassFqn fqn, IProperties properties)
    {
        this(new PermissionHolder(), null, fqn);
        this.properties = properties;
    }

    /**
     * The class code is taken from the object's meta class, so the object must not be null here.
     */
    public UiSecurityContext(IHasMetaInfo object)
    {
        this(new PermissionHolder(), object, object.getMetaClass());
    }

    protected UiSecurityContext(PermissionHolder permissions, @Nullable IHasMetaInfo object, ClassFqn fqn)
    {
        this.permissions = permissions;
        this.object = object;
        this.fqn = fqn;
    }

    public String getFormCode()
    {
        return formCode;
    }

    public ClassFqn getFqn()
    {
        return fqn;
    }

    @CheckForNull
    public IHasMetaInfo getObject()
    {
        return object;
    }

    public PermissionHolder getPermissions()
    {
        return permissions;
    }

    public IProperties getProperties()
    {
        return properties;
    }

    /**
     * Keeps the same permission holder but drops the object, the properties and the form code.
     */
    public UiSecurityContext redefine(ClassFqn fqn)
    {
        return new UiSecurityContext(getPermissions(), null, fqn);
    }

    public UiSecurityContext redefine(IHasMetaInfo object)
    {
        return new UiSecurityContext(getPermissions(), object, object.getMetaClass());
    }

    public void setFormCode(String formCode)
    {
        this.formCode = formCode;
    }

    public void setPermission(Content content, String permissionKey, Boolean value)
    {
        permissions.setPermission(content, permissionKey, value);
    }
}
