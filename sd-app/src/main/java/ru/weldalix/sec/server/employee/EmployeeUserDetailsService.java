/*
 * Spring Security user service that turns an employee into an EmployeeUser carrying roles from the
 * current roles service. Employees are found either by UUID through the prefix object loader or by
 * login through EmployeeLoginService, so case sensitivity of logins follows that service. As an
 * LDAP context mapper it ignores the directory entry and authorities and reloads the user by login
 * from local data. Writing back to LDAP does nothing.
 */
package ru.weldalix.sec.server.employee;

import java.util.Collection;
import java.util.List;

import javax.inject.Inject;

import org.springframework.dao.DataAccessException;
import org.springframework.ldap.core.DirContextAdapter;
import org.springframework.ldap.core.DirContextOperations;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.security.core.userdetails.UsernameNotFoundException;
import org.springframework.security.ldap.userdetails.UserDetailsContextMapper;
import org.springframework.stereotype.Component;

import ru.weldalix.core.server.bo.employee.Employee;
import ru.weldalix.core.server.objectloader.IPrefixObjectLoaderService;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.sec.server.employee.roles.EmployeeRolesServiceRegistry;

@Component(value = "employeeUserDetailsService")
public class EmployeeUserDetailsService implements UserDetailsService, UserDetailsContextMapper
{
    /** Загрузчик по префиксам UUID. */
    @Inject
    private IPrefixObjectLoaderService prefixLoader;
    /** Реестр сервисов ролей. */
    @Inject
    private EmployeeRolesServiceRegistry rolesServiceRegistry;
    /** Сервис логина сотрудников */
    @Inject
    private EmployeeLoginService employeeLoginService;
    
    /**
     * Получить {@link EmployeeUser} по UUID сотрудника.
     */
    public EmployeeUser loadByUUID(String empUUID)
    {
        // A null result or any non-Employee object under this UUID ends in
        // UsernameNotFoundException below.
        IUUIDIdentifiable iuuidIdentifiable = prefixLoader.get(empUUID);
        if (iuuidIdentifiable instanceof Employee)
        {
            Employee employee = (Employee) iuuidIdentifiable;
            // Roles are resolved at load time and fixed in the returned principal.
            List<GrantedAuthority> roles = rolesServiceRegistry.getService().getRoles(employee);
            return new EmployeeUser(employee, roles);
        }
        throw new UsernameNotFoundException("Not found");
    }
    
    /** {@inheritDoc} */
    @Override
    public UserDetails loadUserByUsername(String username) throws UsernameNotFoundException, DataAccessException
    {
        // May also throw CaseInsensitiveUnigueLoginException when a case-insensitive login matches
        // several employees.
        Employee employee = employeeLoginService.getByLogin(username);
        if (employee == null)
            throw new UsernameNotFoundException("Not found");
        List<GrantedAuthority> roles = rolesServiceRegistry.getService().getRoles(employee);
        return new EmployeeUser(employee, roles);
    }
    
    @Override
    public UserDetails mapUserFromContext(DirContextOperations ctx, String username,
            Collection<? extends GrantedAuthority> authorities)
    {
        // Authorities supplied by LDAP are discarded; roles come from the roles service instead.
        return loadUserByUsername(username);
    }
    
    @Override
    public void mapUserToContext(UserDetails user, DirContextAdapter ctx)
    {
        // just do nothing
    }
    
}
