/*
 * Shared base for providers that read through a configured connection. getConnectionParams returns
 * the subclass's getConnection result unless a connection code is configured. With a code, it
 * looks up the named connection in the stored connection list, and the data source's own non-empty
 * connection values override that connection's fields.
 */
package ru.weldalix.advimport.server.engine.datasource;

import com.google.common.collect.Iterables;

import java.util.NoSuchElementException;

import javax.inject.Inject;

import ru.weldalix.advimport.server.engine.AdvImportException;
import ru.weldalix.advimport.shared.config.datasource.ConnectionDataSource;
import ru.weldalix.advimport.shared.connect.AdvImportConnection;
import ru.weldalix.advimport.shared.connect.AdvImportConnectionsContainer;
import ru.weldalix.advimport.shared.connect.SQLConnection;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.metastorage.MetaStorageException;
import ru.weldalix.core.server.metastorage.impl.metainfo.MetaStorageService;
import ru.weldalix.core.shared.utils.PredicateUtils;

/**
 * Базовый класс для всех провайдеров, использующих подключения
 *
 * @param <T> конфигурация
 * @param <F> формат записи источника данных
 */
public abstract class ConnectionDataSourceProvider<T extends ConnectionDataSource, F, C extends AdvImportConnection>
        extends AbstractDataSourceProvider<T, F>
{
    @Inject
    MetaStorageService metaStorageService;

    /**
     * Возвращает параметры подключения импорта
     */
    protected abstract C getConnection();

    /**
     * Получение параметров подключения
     */
    protected C getConnectionParams()
    {
        AdvImportConnection advImportConnection = getConfig().getDataSourceConnection();
        String code = getContext().evaluate(getConfig().getConnectionCode());
        // Only a non-empty evaluated code triggers the lookup in stored connections.
        if (!StringUtilities.isEmpty(code))
        {
            AdvImportConnectionsContainer container = null;
            try
            {
                container = metaStorageService.get("advimport-connections", "single");
            }
            catch (MetaStorageException e)
            {
                // If the connection list cannot be loaded, an empty container is used, so the
                // lookup below fails and reports the code as not found.
                container = new AdvImportConnectionsContainer();
            }
            try
            {
                // Takes the first stored connection whose code equals the evaluated code; a code
                // absent from the list ends as AdvImportException with a localized message naming
                // it.
                return overrideConnectionParameters((C)Iterables.find(container.getConnections(),
                        PredicateUtils.codeEquals(code)), advImportConnection);
            }
            catch (NoSuchElementException | ClassCastException e)
            {
                throw new AdvImportException(messages.getMessage("advimport.AdvImportConnectionNotExistOrOtherType", code), e);
            }
        }
        return getConnection();
    }

    private C overrideConnectionParameters(C connection, AdvImportConnection advImportConnection)
    {
        // User name, password, URL and, for SQL connections, the JDBC driver are each evaluated
        // and copied onto the stored connection only when non-empty. For example, stored URL "A"
        // with inline user "u" and an empty password keeps URL "A" and its password but takes user
        // "u".
        if (advImportConnection != null)
        {
            String username = getContext().evaluate(advImportConnection.getUsername());
            String password = getContext().evaluate(advImportConnection.getPassword());
            String url = getContext().evaluate(advImportConnection.getUrl());

            if (advImportConnection instanceof SQLConnection)
            {
                // The driver is taken only when the inline connection is an SQL connection, and
                // the stored connection is then cast to SQLConnection as well.
                String jdbcDriver = getContext().evaluate(((SQLConnection)advImportConnection).getJdbcDriver());
                if (!StringUtilities.isEmpty(jdbcDriver))
                {
                    ((SQLConnection)connection).setJdbcDriver(jdbcDriver);
                }
            }

            if (!StringUtilities.isEmpty(username))
            {
                connection.setUsername(username);
            }

            if (!StringUtilities.isEmpty(password))
            {
                connection.setPassword(password);
            }
            if (!StringUtilities.isEmpty(url))
            {
                connection.setUrl(url);
            }
        }
        return connection;
    }
}
