/*
 * Serializable snapshot of a user role, filled through the __init__ setters after the no-arg
 * constructor. The three hasScripted methods do not read the ScriptInfo fields. Instead, each
 * passes this role to an adapter that checks a "script", "listFilterScript" or "ownersScript"
 * entry in the properties object. Because of that, properties must be set before any of those
 * methods is called.
 */
package ru.weldalix.metainfo.shared.elements.sec;

import com.google.gwt.user.client.rpc.IsSerializable;

import java.io.Serializable;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.core.shared.ScriptInfo;

/**
 * Срез роли пользователя для передачи на клиент.
 */
public class Role_SnapshotObject implements Role, Serializable, IsSerializable
{
    private static final long serialVersionUID = 1L;

    private String code;
    private String title;
    private String domainCode;
    /**
     * Type of the role. Role.UNUSED_IN_DELETE_NOTIFICATION rejects only SCRIPT, so a role whose
     * type was never set still passes that filter.
     */
    private Type type;
    /**
     * Read by all three HasScripted adapters by key. If it is null, those adapters fail when they
     * call getProperty.
     */
    private IProperties properties;
    /**
     * A separate properties object that the HasScripted adapters do not read.
     */
    private IProperties transientProperties;
    /**
     * Kept apart from the "script" property, so getAccessScriptInfo and hasScriptedAccess are
     * filled independently.
     */
    private ScriptInfo accessScriptInfo;
    private ScriptInfo listFilterScriptInfo;
    private ScriptInfo ownersScriptInfo;
    private boolean hasListFilter;
    /**
     * Read by Role.UNLICENSED_ALLOWED_PREDICATE. It defaults to false, so a role whose flag was
     * never set is excluded for unlicensed users.
     */
    private boolean unlicensedAllowed;

    public Role_SnapshotObject()
    {
    }

    public void __init__accessScriptInfo(ScriptInfo accessScriptInfo)
    {
        this.accessScriptInfo = accessScriptInfo;
    }

    public void __init__code(String code)
    {
        this.code = code;
    }

    public void __init__domainCode(String domainCode)
    {
        this.domainCode = domainCode;
    }

    public void __init__hasListFilter(boolean hasListFilter)
    {
        this.hasListFilter = hasListFilter;
    }

    public void __init__listFilterScriptInfo(ScriptInfo listFilterScriptInfo)
    {
        this.listFilterScriptInfo = listFilterScriptInfo;
    }

    public void __init__ownersScriptInfo(ScriptInfo ownersScriptInfo)
    {
        this.ownersScriptInfo = ownersScriptInfo;
    }

    public void __init__properties(IProperties properties)
    {
        // Stores the reference that was passed in without copying it, so later changes to that
        // object show in the hasScripted results.
        this.properties = properties;
    }

    public void __init__title(String title)
    {
        this.title = title;
    }

    public void __init__transientProperties(IProperties transientProperties)
    {
        this.transientProperties = transientProperties;
    }

    public void __init__type(Type type)
    {
        this.type = type;
    }

    public void __init__unlicensedAllowed(boolean unlicensedAllowed)
    {
        this.unlicensedAllowed = unlicensedAllowed;
    }

    @Override
    public ScriptInfo getAccessScriptInfo()
    {
        return accessScriptInfo;
    }

    @Override
    public String getCode()
    {
        return code;
    }

    @Override
    public String getDomainCode()
    {
        return domainCode;
    }

    @Override
    public ScriptInfo getListFilterScriptInfo()
    {
        return listFilterScriptInfo;
    }

    @Override
    public ScriptInfo getOwnersScriptInfo()
    {
        return ownersScriptInfo;
    }

    @Override
    public IProperties getProperties()
    {
        return properties;
    }

    @Override
    public String getTitle()
    {
        return title;
    }

    @Override
    public IProperties getTransientProperties()
    {
        return transientProperties;
    }

    @Override
    public Type getType()
    {
        return type;
    }

    @Override
    public boolean hasScriptedAccess()
    {
        // True only when the "script" property is a non-empty string. A null value counts as
        // empty.
        return HasScriptedAccessAdapter.process(this);
    }

    @Override
    public boolean hasScriptedListFilter()
    {
        // Checks the "listFilterScript" property. isHasListFilter is a separate stored flag.
        return HasScriptedListFilterAdapter.process(this);
    }

    @Override
    public boolean hasScriptedOwners()
    {
        // Checks the "ownersScript" property in the same way as the other two.
        return HasScriptedOwnersAdapter.process(this);
    }

    @Override
    public boolean isHasListFilter()
    {
        return hasListFilter;
    }

    @Override
    public boolean isUnlicensedAllowed()
    {
        return unlicensedAllowed;
    }

    @Override
    public String toString()
    {
        // Shows only the code and the title. The type and domain are left out.
        return "Role [code=" + code + ", title=" + title + "]";
    }
}
