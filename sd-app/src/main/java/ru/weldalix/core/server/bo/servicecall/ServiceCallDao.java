package ru.weldalix.core.server.bo.servicecall;

import ru.weldalix.core.server.bo.IDao;
import ru.weldalix.core.server.bo.IMassProblemDao;

/**
 * Доступ к данным заявки
 *
 */
public interface ServiceCallDao extends IDao<ServiceCall>, IMassProblemDao<ServiceCall>
{
    /**
     * Найти заявку по названию
     * @param value - название заявки
     * @return объект заявки
     */
    ServiceCall findCallByTitle(String value);

    /**
     * Найти заявку по номеру.
     *
     * @param number - номер заявки
     * @return объект заявки
     */
    public ServiceCall getByNumber(long number);
}
