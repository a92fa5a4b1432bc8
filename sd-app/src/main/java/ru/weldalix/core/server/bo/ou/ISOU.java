package ru.weldalix.core.server.bo.ou;

import ru.weldalix.core.server.bo.employee.ISEmployee;

/**
 * Отдел: атрибуты, доступные через скриптовое API.
 */
public interface ISOU
{
    /**
     * @return руководитель отдела
     */
    ISEmployee getHead();

    /**
     * @return номер отдела
     */
    Long getNumber();

    /**
     * Устанавливает номер отдела
     */
    void setNumber(Long number);
}
