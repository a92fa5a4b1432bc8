/*
 * Finds the employee for a login, by exact match or case-insensitively depending on the
 * login.casesensitive property. The employee DAO is fetched lazily from SpringContext rather than
 * injected, so each lookup first calls ensureInitialized. A case-insensitive lookup may match at
 * most one employee. Several matches are logged with their UUIDs and rejected.
 */
package ru.weldalix.sec.server.employee;

import com.google.common.base.Function;

import java.util.List;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.SpringContext;
import ru.weldalix.core.server.bo.employee.Employee;
import ru.weldalix.core.server.bo.employee.EmployeeDao;
import ru.weldalix.core.shared.utils.CommonUtils;

@Component
public class EmployeeLoginService
{
    protected final Logger logger = LoggerFactory.getLogger(getClass());
    /**
     * Stays null until the first getByLogin call and is read only after ensureInitialized.
     */
    private EmployeeDao<Employee> employeeDao;
    
    @Value("${login.casesensitive}")
    boolean isLoginCaseSensitive;
    
    @Inject
    private SpringContext springContext;
    
    /**
     * Получить сотрудника по логину
     *
     */
    public Employee getByLogin(String login)
    {
        ensureInitialized();
        Employee employee;
        if(isLoginCaseSensitive())
        {
            employee = employeeDao.getByLogin(login);
        }
        else
        {
            List<Employee> empls = employeeDao.getByLoginCaseInsensitive(login);
            // Two or more matches, for example logins that differ only in case, abort
            // authentication instead of picking one.
            if(empls.size() > 1)
            {
                logger.error("More then one employees were found by case insensitive login response. There are: "
                        + StringUtilities.join(empls, (Function) CommonUtils.UUIDExtractor.INSTANCE));
                throw new CaseInsensitiveUnigueLoginException("More then one logins found by case insensitive login response");
            }
            else
            {
                // No match yields null, which the user details services turn into
                // UsernameNotFoundException.
                employee = empls.isEmpty() ? null : empls.iterator().next();
            }
        }
        
        // Guarded so the title lookup and string formatting run only when debug logging is on.
        if(logger.isDebugEnabled())
        {
            logger.debug(String.format("Employee was %s found by login: %s", employee == null ? "not" : "",
                                       employee == null ? login : login + " (" + employee.getDisplayableTitle() + ")"));
        }
        return employee;
    }
    
    /**
     * логины зависят от регистра или нет
     */
    public boolean isLoginCaseSensitive()
    {
        return isLoginCaseSensitive;
    }
    
    private void ensureInitialized()
    {
        if(null == employeeDao)
            employeeDao = springContext.getBean(EmployeeDao.class);
    }
}
