package ru.weldalix.core.server.flex.spi;

import java.sql.Connection;
import java.sql.SQLException;

import org.hibernate.cfg.Configuration;

/**
 * Интерфейс для компонента, реагирующего на добавление или изменение моделек и при получении ими
 * управления спроцессит происходящее чем хочет. Например нотификанет о том что класс появился или
 * удалился или еще чего-нибудь.
 *
 */
public interface SchemaUpdater
{
    /**
     * @param param
     * @return true if service can process objects in param
     */
    public boolean canProcess(Object param);
    /**
     * Обновление таблиц БД
     * @param connection
     * @param configuration
     * @throws SQLException
     */
    public void update(Connection connection, Configuration configuration) throws SQLException;

    /**
     * Called only when canProcess(param) returned true, with a connection shared by all updaters
     * for that change.
     */
    public void update(Object param, Connection connection, Configuration configuration) throws SQLException;
}
