/*
 * Represents a superuser principal built from a login and a password. It has a fixed, shared set
 * of three granted authorities, and every account-status and licence check returns true. Identity
 * comes from the login alone: getUUID prefixes it with "superUser$", and equals and hashCode both
 * compare that string. Two instances with the same login but different passwords are therefore
 * equal.
 */
package ru.weldalix.sec.server.superuser;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.springframework.security.core.GrantedAuthority;

import ru.weldalix.sec.server.Constants;
import ru.weldalix.sec.server.UserPrincipal;

public class SuperUser implements UserPrincipal
{
    /**
     * Unmodifiable and shared by every instance, so callers of getAuthorities cannot add or remove
     * roles.
     */
    public static final List<GrantedAuthority> ROLES = Collections.unmodifiableList(Arrays.asList(new GrantedAuthority[]
    {
        Constants.GRANTED_AUTHORITY_SUPERUSER, Constants.GRANTED_AUTHORITY_ADMIN, Constants.GRANTED_AUTHORITY_OPERATOR
    }));

    private final String login;
    private final String password;

    /**
     * For login "admin" this yields "superUser$admin"; the part before '$' matches the value
     * returned by getPrefixLoaderUUIDPrefix.
     */
    public static String getSuperuserUUID(String login)
    {
        return "superUser$" + login;
    }

    public SuperUser(String name, String password)
    {
        this.login = name;
        this.password = password;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }

        // Exact class comparison rather than instanceof, so a subclass instance is never equal to
        // a SuperUser.
        if (obj == null || !getClass().equals(obj.getClass()))
        {
            return false;
        }

        SuperUser other = (SuperUser) obj;
        return getUUID().equals(other.getUUID());
    }

    @Override
    public Collection<GrantedAuthority> getAuthorities()
    {
        return ROLES;
    }

    public String getLogin()
    {
        return login;
    }

    @Override
    public String getPassword()
    {
        return password;
    }

    @Override
    public String getPrefixLoaderUUIDPrefix()
    {
        return "superUser";
    }

    @Override
    public String getSalt()
    {
        return getLogin();
    }

    @Override
    public String getTitle()
    {
        return getLogin();
    }

    @Override
    public String getUsername()
    {
        return getLogin();
    }

    @Override
    public String getUUID()
    {
        return getSuperuserUUID(getLogin());
    }

    /**
     * Consistent with equals: both rely only on the UUID, and hence only on the login.
     */
    @Override
    public int hashCode()
    {
        return getUUID().hashCode();
    }

    public boolean isAccountNonExpired()
    {
        return true;
    }

    public boolean isAccountNonLocked()
    {
        return true;
    }

    @Override
    public boolean isAdmin()
    {
        return true;
    }

    public boolean isCredentialsNonExpired()
    {
        return true;
    }

    public boolean isEnabled()
    {
        return true;
    }

    @Override
    public boolean isLicensed()
    {
        return true;
    }
}
