/*
 * Grants every employee the same single operator authority, whatever employee is passed in.
 */
package ru.weldalix.sec.server.employee.roles;

import com.google.common.collect.Lists;

import java.util.List;

import org.springframework.security.core.GrantedAuthority;
import org.springframework.stereotype.Component;

import ru.weldalix.core.server.bo.employee.Employee;
import ru.weldalix.sec.server.Constants;

/**
 * Сервис ролей по умолчанию: сотрудник получает роль оператора
 */
@Component
public class OperatorEmployeeRolesService implements EmployeeRolesService
{
    @Override
    public List<GrantedAuthority> getRoles(Employee employee)
    {
        // A new list is built on each call, so a caller that adds authorities to it does not
        // affect other logins.
        return Lists.newArrayList(Constants.GRANTED_AUTHORITY_OPERATOR);
    }
}
