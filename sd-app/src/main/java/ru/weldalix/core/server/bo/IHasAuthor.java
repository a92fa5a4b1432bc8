package ru.weldalix.core.server.bo;

import ru.weldalix.core.server.bo.employee.Employee;

/**
 * Интерфейс, предоставляющий автора BO
 */
public interface IHasAuthor
{
    /**
     * Получает {@link Employee автора} BO или null, если данное поле не заполнено
     */
    Employee getAuthor();

    /**
     * Устанавливает {@link Employee автора} BO.
     */
    void setAuthor(Employee author);
}
