/*
 * Minimal UserPrincipal built from an employee's UUID and login only. Identity is the UUID: equals
 * and hashCode compare and hash it, and getSalt returns it. The account is never expired, locked
 * or admin. Password, title, enabled and licensed throw UnsupportedOperationException here, and
 * EmployeeUser supplies them by overriding.
 */
package ru.weldalix.sec.server.employee;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.springframework.security.core.GrantedAuthority;

import ru.weldalix.core.server.bo.employee.Employee;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.sec.server.Constants;
import ru.weldalix.sec.server.UserPrincipal;

/**
 * Простая реализация UserPrincipal от {@link Employee}
 * 
 */
public class EmployeeUserBase implements UserPrincipal
{
    /**
     * Value reported by getPrefixLoaderUUIDPrefix for this principal type.
     */
    public static final String PREFIX = "employeeUser";
    /**
     * Default authorities are only the operator authority in a fixed-size list; subclasses may
     * assign another list.
     */
    protected List<GrantedAuthority> roles = Arrays.asList(Constants.GRANTED_AUTHORITY_OPERATOR);
    
    private String uuid;
    private String login;
    
    public EmployeeUserBase(Employee employee)
    {
        this(employee.getUUID(), employee.getLogin());
    }
    
    public EmployeeUserBase(String uuid, String login)
    {
        this.uuid = uuid;
        this.login = login;
    }
    
    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (obj instanceof EmployeeUserBase)
        {
            EmployeeUserBase other = (EmployeeUserBase) obj;
            // The login is ignored, so two instances with the same UUID are equal even if built
            // with different logins.
            return ObjectUtils.equals(getUUID(), other.getUUID());
        }
        return false;
    }
    
    @Override
    public Collection<GrantedAuthority> getAuthorities()
    {
        return roles;
    }
    
    @Override
    public String getPassword()
    {
        throw new UnsupportedOperationException();
    }
    
    @Override
    public String getPrefixLoaderUUIDPrefix()
    {
        return PREFIX;
    }
    
    @Override
    public String getSalt()
    {
        // The UUID doubles as the salt value.
        return uuid;
    }
    
    @Override
    public String getTitle()
    {
        throw new UnsupportedOperationException();
    }
    
    @Override
    public String getUsername()
    {
        return login;
    }
    
    @Override
    public String getUUID()
    {
        return uuid;
    }
    
    @Override
    public int hashCode()
    {
        // Hashes the same UUID that equals compares, keeping the two consistent.
        return getUUID().hashCode();
    }
    
    @Override
    public boolean isAccountNonExpired()
    {
        return true;
    }
    
    @Override
    public boolean isAccountNonLocked()
    {
        return true;
    }
    
    @Override
    public boolean isAdmin()
    {
        return false;
    }
    
    @Override
    public boolean isCredentialsNonExpired()
    {
        return true;
    }
    
    @Override
    public boolean isEnabled()
    {
        throw new UnsupportedOperationException();
    }
    
    @Override
    public boolean isLicensed()
    {
        throw new UnsupportedOperationException();
    }
    
}
