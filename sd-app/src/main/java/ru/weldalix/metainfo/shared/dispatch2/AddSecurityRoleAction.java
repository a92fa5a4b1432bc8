/*
 * Request to create a security role. It carries a title, a code, an optional metaclass fqn, a role
 * type and extra properties, and the answer is a GetSecurityRoleResponse.
 */
package ru.weldalix.metainfo.shared.dispatch2;

import javax.annotation.CheckForNull;
import javax.annotation.Nullable;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.sec.Role;

public class AddSecurityRoleAction implements Action<GetSecurityRoleResponse>
{
    private String title;
    private String code;
    /**
     * Nullable: the constructor accepts a null fqn, and callers of getFqn must check it.
     */
    @CheckForNull
    private ClassFqn fqn;
    private Role.Type type;
    private IProperties properties;

    public AddSecurityRoleAction()
    {
    }

    public AddSecurityRoleAction(String title, String code, @Nullable ClassFqn fqn, Role.Type type,
            IProperties properties)
    {
        // Fields are assigned in a different order from the parameters; each still takes its own
        // argument.
        this.title = title;
        this.fqn = fqn;
        this.type = type;
        // Stored by reference, without a copy.
        this.properties = properties;
        this.code = code;
    }

    public String getCode()
    {
        return code;
    }

    @CheckForNull
    public ClassFqn getFqn()
    {
        return fqn;
    }

    public IProperties getProperties()
    {
        return properties;
    }

    public String getTitle()
    {
        return title;
    }

    public Role.Type getType()
    {
        return type;
    }
}
