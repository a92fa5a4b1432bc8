package ru.weldalix.core.server.bo.employee;

/**
 * Сотрудник: атрибуты, доступные через скриптовое API.
 */
public interface ISEmployee
{
    /**
     * @return городской телефон
     */
    String getCityPhoneNumber();

    /**
     * @return внутренний телефон
     */
    String getInternalPhoneNumber();

    /**
     * @return номер сотрудника
     */
    Long getNumber();

    /**
     * Устанавливает номер сотрудника
     */
    void setNumber(Long number);
}
