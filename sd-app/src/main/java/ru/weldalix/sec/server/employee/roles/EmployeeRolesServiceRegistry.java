package ru.weldalix.sec.server.employee.roles;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

/**
 * Реестр сервисов ролей сотрудников: выдает сервис, которым определяются роли при входе
 */
@Component
public class EmployeeRolesServiceRegistry
{
    /**
     * Injected by type, so exactly one EmployeeRolesService bean must resolve here.
     * OperatorEmployeeRolesService is one such bean.
     */
    @Inject
    private EmployeeRolesService service;

    /**
     * @return текущий сервис ролей сотрудников
     */
    public EmployeeRolesService getService()
    {
        return service;
    }
}
