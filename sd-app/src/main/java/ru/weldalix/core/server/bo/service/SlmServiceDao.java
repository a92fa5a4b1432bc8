package ru.weldalix.core.server.bo.service;

import ru.weldalix.core.server.bo.IDao;
import ru.weldalix.core.server.bo.employee.Employee;

/**
 * Checks the relation between an employee and a service.
 */
public interface SlmServiceDao extends IDao<SlmService>
{
    /**
     * Проверяет является ли сотрудник получателем сервиса (сотрудник является куратором сервиса или состоит в
     * комманде-кураторе услуги)
     */
    boolean isServiceRecipient(Employee employee, SlmService service);

    /**
     * Проверяет явлется ли сотрудник поставщиком сервиса (сотрудник является поставщиком услуг)
     */
    boolean isServiceSupplier(Employee employee, SlmService service);
}
