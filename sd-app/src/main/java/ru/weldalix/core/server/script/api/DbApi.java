/*
 * Gives scripts direct HQL access through the current Hibernate session. `query` wraps a Hibernate
 * query in the inner `Query` class, whose setters return the same wrapper for chaining and whose
 * list results pass through `ScriptDtOHelper`. `deleteComments` builds a bulk delete on top of
 * `query`. `getDBName` derives the database name from `DDLTool` and the configured URL. No
 * transaction is opened here: every query joins the current session.
 */
package ru.weldalix.core.server.script.api;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.hibernate.SessionFactory;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.FxException;
import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.CommonConfiguration;
import ru.weldalix.core.server.hibernate.DDLTool;
import ru.weldalix.core.server.script.spi.ScriptDtOHelper;
import ru.weldalix.core.server.util.MessageFacade;

/**
 * АПИ для непосредственной работы с БД<br>
 * Использовать только как крайнюю меру, лучший способ работы данными в системе - через сервисы доступа к объектам
 */
@Component
public class DbApi implements IDbApi
{
    /**
     * Prefix of the bulk delete, left open at the subquery's where clause; the caller must append
     * the conditions and the closing parenthesis. The subquery matches comments whose sourceuuid
     * equals "serviceCall$" concatenated with a service call id.
     */
    public static final String DELETE_FROM_COMMENT = "delete from comment where creationDate < :commentCreationDate " +
    "and sourceuuid in (select cast('serviceCall$' as string) || cast(id as string) from serviceCall where ";

    /**
     * Обертка над запросом Hibernate.
     */
    public class Query implements IDbApi.IQuery
    {
        private final org.hibernate.Query hq;

        public Query(org.hibernate.Query hq)
        {
            this.hq = hq;
        }

        @Override
        public int executeUpdate()
        {
            return hq.executeUpdate();
        }

        @Override
        public List<Object> list()
        {
            // Raw Hibernate results are passed through `wrapper.wrap` before being returned to the
            // script.
            return (List<Object>)wrapper.wrap(hq.list());
        }

        @Override
        public IQuery set(Map<String, Object> params)
        {
            for (Map.Entry<String, Object> param : params.entrySet())
            {
                // Collection values are bound with `setParameterList`, as an "in :param" clause
                // needs; every other value is bound as a single parameter.
                if (param.getValue() instanceof Collection<?>)
                    hq.setParameterList(param.getKey(), (Collection<?>)param.getValue());
                else
                    hq.setParameter(param.getKey(), param.getValue());
            }
            return this;
        }
        @Override
        public IQuery set(String param, Collection<?> value)
        {
            hq.setParameterList(param, value);
            return this;
        }
        @Override
        public IQuery set(String param, Object value)
        {
            hq.setParameter(param, value);
            return this;
        }
        @Override
        public Query setMaxResult(int maxResult)
        {
            hq.setMaxResults(maxResult);
            return this;
        }
    }

    @Override
    public String code()
    {
        return "db";
    }

    /**
     * Удаляет комментарии, созданные раньше commentCreationDate, у запросов, созданных раньше scCreationDate
     * и находящихся в указанных статусах.
     * @param dateTimeFormatter - формат дат
     * @param scCreationDate - дата создания запросов
     * @param commentCreationDate - дата создания комментариев
     * @param scStates - статусы запросов
     */
    @Override
    public int deleteComments(String dateTimeFormatter, String scCreationDate, String commentCreationDate,
            Collection<String> scStates)
    {
        // All three strings are checked before any query is built, so a blank argument fails
        // without touching the database.
        if (StringUtilities.isEmptyTrim(dateTimeFormatter))
            throw new FxException("Date format can't be null", true);
        if (StringUtilities.isEmptyTrim(scCreationDate) || StringUtilities.isEmptyTrim(commentCreationDate))
            throw new FxException("Date can't be null", true);

        StringBuilder querySB = new StringBuilder(DELETE_FROM_COMMENT);
        // The states clause is added only for a non-empty collection, so null or empty `scStates`
        // matches every state. The binding further down uses the same condition, and both must
        // stay in step, because binding a parameter the HQL does not contain fails. With states,
        // the full query ends with "where state in :states and creationDate < :scCreationDate)".
        if (!CollectionUtils.isEmpty(scStates))
            querySB.append("state in :states and ");
        querySB.append("creationDate < :scCreationDate)");

        IQuery query = query(querySB.toString());
        if (!CollectionUtils.isEmpty(scStates))
            query.set("states", scStates);

        // Both dates are parsed with the caller's Joda pattern. A string that does not match the
        // pattern throws from `parseDateTime` before the delete runs.
        DateTimeFormatter formatter = DateTimeFormat.forPattern(dateTimeFormatter);
        query.set("scCreationDate", formatter.parseDateTime(scCreationDate).toDate());
        query.set("commentCreationDate", formatter.parseDateTime(commentCreationDate).toDate());

        // Returns the number of rows the bulk delete reports as affected.
        return query.executeUpdate();
    }

    /**
     * Возвращает имя текущей БД
     */
    @Override
    public String getDBName()
    {
        // On Oracle, the schema name is returned, not anything taken from the URL.
        if(DDLTool.isOracle())
        {
            return DDLTool.getSchema();           
        }
        
        String url = commonConfiguration.getDBURL();
        if(DDLTool.isMSSQL())
        {
            return url.substring(url.indexOf('=') + 1);
        }
        else if(DDLTool.isPostgres())
        {
            return url.substring(url.lastIndexOf('/') + 1);
        }
        else
        {
            // Any other DBMS is reported with a localized error instead of a guessed name.
            throw new FxException(messages.getMessage("DbApi.notSupportedDBMS"), true);
        }
    }

    @Inject
    protected SessionFactory sessionFactory;
    @Inject
    protected ScriptDtOHelper wrapper;
    @Inject
    private CommonConfiguration commonConfiguration;
    @Inject
    private MessageFacade messages;

    /**
     * Создает запрос. Только текущий, без создания новой транзакции
     */
    @Override
    public IQuery query(String query)
    {
        // `getCurrentSession` binds the query to the session of the caller's current context, so
        // the query runs inside whatever transaction is already open.
        return new Query(sessionFactory.getCurrentSession()
            .createQuery(query));
    }
}
