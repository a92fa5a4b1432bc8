/*
 * Spring Security principal for an employee that keeps only UUID, login and roles and reads
 * everything else from the database on demand. Each getEmployee call opens a new transaction and
 * reloads the employee by UUID through the prefix object loader. It unproxies the result and
 * touches its licenses so they are loaded before the transaction ends. Password, title, enabled
 * state and license status all go through getEmployee, so each call sees current data and costs a
 * load.
 */
package ru.weldalix.sec.server.employee;

import java.util.List;
import java.util.Set;

import org.springframework.security.core.GrantedAuthority;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionCallback;
import org.springframework.transaction.support.TransactionTemplate;

import ru.weldalix.common.server.utils.HibernateUtil;
import ru.weldalix.core.server.SpringContext;
import ru.weldalix.core.server.bo.employee.Employee;
import ru.weldalix.core.server.objectloader.IPrefixObjectLoaderService;
import ru.weldalix.core.shared.utils.ObjectUtils;

public class EmployeeUser extends EmployeeUserBase
{
    /**
     * Transient, so after deserialization the flag is false and ensureInitialized fetches the
     * services again from SpringContext.
     */
    private transient volatile boolean isInitialized;
    private transient PlatformTransactionManager txManager;
    private transient IPrefixObjectLoaderService prefixObjectLoader;
    
    public EmployeeUser(Employee employee)
    {
        super(employee);
    }
    
    /**
     * Replaces the default operator-only role list inherited from EmployeeUserBase.
     */
    public EmployeeUser(Employee employee, List<GrantedAuthority> roles)
    {
        this(employee);
        this.roles = roles;
    }
    
    /**
     * Возвращает сотрудника, от которого был создан
     * 
     */
    public Employee getEmployee()
    {
        ensureInitialized();
        TransactionTemplate tt = new TransactionTemplate(txManager);
        return tt.execute(new TransactionCallback<Employee>()
        {
            @Override
            public Employee doInTransaction(TransactionStatus status)
            {
                Employee empl = HibernateUtil.unproxy(prefixObjectLoader.get(getUUID()));
                // загрузить лицензии внутри транзакции
                empl.getLicense().size();
                return empl;
            }
        });
    }
    
    /** {@inheritDoc} */
    @Override
    public String getPassword()
    {
        return getEmployee().getPassword();
    }
    
    /** {@inheritDoc} */
    @Override
    public String getTitle()
    {
        return getEmployee().getTitle();
    }
    
    /** {@inheritDoc} */
    @Override
    public boolean isEnabled()
    {
        return !getEmployee().isRemoved();
    }
    
    /** {@inheritDoc} */
    @Override
    public boolean isLicensed()
    {
        Set<String> license = getEmployee().getLicense();
        // False when there are no licenses or the set contains notLicensed; for example
        // {notLicensed} gives false, while a non-empty set without it gives true.
        return !ObjectUtils.isEmpty(license) && !license.contains("notLicensed");
    }
    
    private void ensureInitialized()
    {
        if(!isInitialized)
        {
            txManager = SpringContext.getInstance().getBean(PlatformTransactionManager.class);
            prefixObjectLoader = SpringContext.getInstance().getBean(IPrefixObjectLoaderService.class);
            isInitialized = true;
        }
    }
    
}
