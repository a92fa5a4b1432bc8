package ru.weldalix.sec.server.employee.roles;

import java.util.List;

import org.springframework.security.core.GrantedAuthority;

import ru.weldalix.core.server.bo.employee.Employee;

/**
 * Сервис, определяющий роли безопасности сотрудника при входе в систему
 */
public interface EmployeeRolesService
{
    /**
     * @return роли сотрудника
     */
    List<GrantedAuthority> getRoles(Employee employee);
}
