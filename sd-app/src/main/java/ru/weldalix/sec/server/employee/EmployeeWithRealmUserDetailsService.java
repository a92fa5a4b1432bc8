/*
 * Resolves a Kerberos-style principal to a single employee by trying several login spellings built
 * from its user name and realm. The principal is split into name and realm with PrincipalName, and
 * candidate logins are generated from the realm rules and common realm formats. Each candidate is
 * looked up through EmployeeLoginService, and exactly one hit is required. The found employee
 * becomes an EmployeeUser with roles from the roles service; LDAP mapping reloads by username and
 * ignores the directory entry.
 */
package ru.weldalix.sec.server.employee;

import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.googlecode.functionalcollections.FunctionalIterables;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.dao.DataAccessException;
import org.springframework.dao.IncorrectResultSizeDataAccessException;
import org.springframework.ldap.core.DirContextAdapter;
import org.springframework.ldap.core.DirContextOperations;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.security.core.userdetails.UsernameNotFoundException;
import org.springframework.security.ldap.userdetails.UserDetailsContextMapper;
import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.bo.employee.Employee;
import ru.weldalix.sec.server.employee.roles.EmployeeRolesServiceRegistry;
import ru.weldalix.sec.server.spnego.Accordance;
import ru.weldalix.sec.server.spnego.RealmRulesConfig;

import sun.security.krb5.PrincipalName;
import sun.security.krb5.RealmException;

@Component(value = "employeeWithRealmUserDetailsService")
public class EmployeeWithRealmUserDetailsService implements UserDetailsService, UserDetailsContextMapper
{
    protected static final Logger logger = LoggerFactory.getLogger(EmployeeWithRealmUserDetailsService.class);
    /** Реестр сервисов ролей. */
    @Inject
    private EmployeeRolesServiceRegistry rolesServiceRegistry;
    
    /** Сервис логина сотрудников */
    @Inject
    private EmployeeLoginService employeeLoginService;
    
    /** Настройки домена */
    @Inject
    private RealmRulesConfig rulesConfig;
    
    /** {@inheritDoc} */
    @Override
    public UserDetails loadUserByUsername(String principal) throws UsernameNotFoundException, DataAccessException
    {
        // Name and realm are parsed separately; a principal that PrincipalName rejects gives null
        // for each.
        String username = getUserName(principal);
        String realm = getUserRealm(principal);
        
        if (logger.isDebugEnabled())
        {
            logger.debug("User login: " + username);
            logger.debug("User realm: " + realm);
        }
        Employee employee;
        try
        {
            employee = FunctionalIterables.make(resolveRealmDomains(realm))
                    .map(toFullUserName(username))
                    .concat(username)
                    .concat(buildWithFullRealm(username, realm))
                    .concat(buildWithShortRealm(username, realm))
                    .concat(buildWithWindows2000Realm(username, realm))
                    .filter(Predicates.<String>notNull())
                    .map(toEmployee())
                    .filter(Predicates.<Employee>notNull())
                    .getOnlyElement(null);
        }
        catch (IllegalArgumentException e)
        {
            // More than one matching employee surfaces from getOnlyElement as
            // IllegalArgumentException and is reported as a result-size error expecting 1.
            throw new IncorrectResultSizeDataAccessException(1);
        }
        if (employee == null)
            throw new UsernameNotFoundException("Not found");
        List<GrantedAuthority> roles = rolesServiceRegistry.getService().getRoles(employee);
        return new EmployeeUser(employee, roles);
    }
    
    @Override
    public UserDetails mapUserFromContext(DirContextOperations ctx, String username,
            Collection<? extends GrantedAuthority> authorities)
    {
        // Authorities from LDAP are not used; roles are looked up again.
        return loadUserByUsername(username);
    }
    
    @Override
    public void mapUserToContext(UserDetails user, DirContextAdapter ctx)
    {
        // just do nothing
    }
    
    String buildWithFullRealm(String username, String realm)
    {
        return username + "@" + realm;
    }
    
    String buildWithShortRealm(String username, String realm)
    {
        // For realm DOM.LOCAL this gives ivan@DOM; a dotless realm gives null, which the candidate
        // filter removes.
        int dotIdx = realm.indexOf('.');
        if (dotIdx == -1)
            return null;
        return username + "@" + realm.substring(0, dotIdx);
    }
    
    String buildWithWindows2000Realm(String username, String realm)
    {
        int dotIdx = realm.indexOf('.');
        if (dotIdx == -1)
            return realm + "\\" + username;
        
        return realm.substring(0, dotIdx) + "\\" + username;
    }
    
    String getUserName(String principal)
    {
        try
        {
            // Returns the name part without the realm; a parse error is logged only at debug level
            // and gives null.
            return principal != null ? new PrincipalName(principal).getNameString() : null;
        }
        catch (RealmException e)
        {
            logger.debug(e.getMessage(), e);
        }
        return null;
    }
    
    String getUserRealm(String principal)
    {
        try
        {
            return principal != null ? new PrincipalName(principal).getRealmString() : null;
        }
        catch (RealmException e)
        {
            logger.debug(e.getMessage(), e);
        }
        return null;
    }
    
    Predicate<Accordance> isInternalDomainSpecified()
    {
        // Keeps only rules whose internal domain is not blank after trimming.
        return new Predicate<Accordance>()
        {
            @Override
            public boolean apply(Accordance input)
            {
                return !StringUtilities.isEmptyTrim(input.getInternalDomain());
            }
        };
    }
    
    List<String> resolveRealmDomains(String realm)
    {
        // Without a realm there are no rule-based candidates.
        if (realm == null)
        {
            return Collections.emptyList();
        }
        // Rules matched on their realm field supply the internal domains used as extra login
        // suffixes.
        return FunctionalIterables.make(rulesConfig.get(realm, RealmRulesConfig.ByField.Realm))
                .filter(isInternalDomainSpecified())
                .map(toInternalDomain())
                .toList();
        
    }
    
    private Function<String, Employee> toEmployee()
    {
        return new Function<String, Employee>()
        {
            @Override
            public Employee apply(String input)
            {
                // May itself throw CaseInsensitiveUnigueLoginException when a single candidate is
                // ambiguous without regard to case.
                return employeeLoginService.getByLogin(input);
            }
        };
    }
    
    private Function<String, String> toFullUserName(final String username)
    {
        return new Function<String, String>()
        {
            @Override
            public String apply(String input)
            {
                return username + "@" + input;
            }
        };
    }
    
    private Function<Accordance, String> toInternalDomain()
    {
        return new Function<Accordance, String>()
        {
            @Override
            public String apply(Accordance input)
            {
                return input.getInternalDomain();
            }
        };
    }
    
}
