/*
 * Keeps the current long-poll connections in a local cache keyed by uuid, with entries expiring
 * 140 s after they were last written. Add builds a connection from the request's session, stores
 * it, and queues it on the timeout thread, which answers it empty after 60 s if it is still
 * cached. Every query first filters the cache, then checks each match's session against the
 * session registry; connections with an expired session are answered with a 60 s wait and dropped.
 * When a session-removed event arrives, all of that session's connections are removed.
 */
package ru.weldalix.core.server.comet.connections;

import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.cache.Cache;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Multimaps;
import com.google.common.collect.Sets;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationListener;
import org.springframework.security.core.session.SessionInformation;
import org.springframework.stereotype.Component;
import org.springframework.web.context.request.RequestContextHolder;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.cache.CacheBuilder;
import ru.weldalix.core.shared.comet.CometResponse;
import ru.weldalix.sec.server.UserPrincipal;
import ru.weldalix.sec.server.session.AfterSessionRemovedEvent;
import ru.weldalix.sec.server.session.SessionInfo;
import ru.weldalix.sec.server.session.SessionRegistryNauImpl;

/**
 * Реестр для комет-соединений
 *
 */
@Component
public class ConnectionsRegistryImpl implements ConnectionsRegistry, ApplicationListener<AfterSessionRemovedEvent>
{
    private static final String CACHE_NAME = "CometConnectionCache";
    private static final Logger LOG = LoggerFactory.getLogger(ConnectionsRegistryImpl.class);

    // время жизни соединения в кэше, мс
    private static final int CACHE_TIMEOUT = 140000;

    @Inject
    private SessionRegistryNauImpl sessionRegistry;
    /**
     * The thread is created and started in the constructor, before init builds the cache. It
     * touches the cache only after add queues an entry, and add needs the cache to exist already.
     */
    private ConnectionsTimeoutThread timeoutThread = new ConnectionsTimeoutThread(this);
    // кэш соединений по uuid
    private Cache<String, CometConnection> connections;
        
    protected ConnectionsRegistryImpl()
    {
      timeoutThread.start();  
    }

    @Override
    public CometConnection add(String uuid, AsyncCallback<CometResponse> callback)
    {
        // A reconnect with the same uuid replaces the cached connection. The old one stays in the
        // timeout queue until its deadline, but it is not answered here.
        CometConnection oldConnection = connections.getIfPresent(uuid);

        // This needs a request bound to the current thread; RequestContextHolder has no attributes
        // outside a request.
        String sessionId = RequestContextHolder.getRequestAttributes().getSessionId();
        SessionInfo sessionInfo = sessionRegistry.getSessionInformation(sessionId);
        UserPrincipal user = sessionInfo != null ? (UserPrincipal)sessionInfo.getPrincipal() : null;
        // Without a session or principal, the session id stands in as the login. isExpired later
        // treats login equal to session id as a connection without a user.
        String login = user != null ? user.getUsername() : sessionId;

        if(LOG.isDebugEnabled())
        {
            String op = oldConnection == null ? "Add" : "Update";
            LOG.debug(String.format("%s resource [uuid - %s, session - %s, login - %s]", 
                op, uuid, sessionId, login));
        }

        Date creationDate = oldConnection == null ? new Date() : oldConnection.getCreationDate();

        CometConnection connection = new CometConnection(uuid, login, sessionId, callback);
        connection.setCreationDate(creationDate);
        // Writing the entry restarts its 140 s expireAfterWrite timer.
        connections.put(uuid, connection);

        timeoutThread.add(connection);
        

        return connection;
    }

    @Override
    public CometConnection get(String uuid)
    {
        // An expired connection is answered and invalidated first, so get returns null for it.
        tryExpire(uuid);
        return connections.getIfPresent(uuid);
    }

    /**
     * см интерфейс
     */
    @Override
    public Collection<CometConnection> getAllByLogin(String login)
    {
        return getConnections(Predicates.compose(Predicates.equalTo(login), CometConnection.LOGIN_EXTRACTOR));
    }

    /**
     * см интерфейс
     */
    @Override
    public Collection<CometConnection> getWaitingByLogin(String login)
    {
        return getConnections(Predicates.and(Predicates.compose(Predicates.equalTo(login),
            CometConnection.LOGIN_EXTRACTOR), Predicates.compose(Predicates.equalTo(Boolean.FALSE), CometConnection.COMPLETED_EXTRACTOR)));
    }

    /**
     * см интерфейс
     */
    @Override
    public Collection<CometConnection> getWaitingBySession(String sessionId)
    {
        return getConnections(Predicates.and(Predicates.compose(Predicates.equalTo(sessionId),
            CometConnection.SESSION_ID_EXTRACTOR), Predicates.compose(Predicates.equalTo(Boolean.FALSE), CometConnection.COMPLETED_EXTRACTOR)));
    }

    /**
     * см интерфейс
     */
    @Override
    public Set<String> getWaitingLogins()
    {
        // The filter is alwaysTrue, so the logins of completed connections that are still cached
        // are included as well, after the expiry check in getConnections.
        return Multimaps.index(getConnections(Predicates.<CometConnection> alwaysTrue()), CometConnection.LOGIN_EXTRACTOR).asMap().keySet();
    }

    /**
     * Инициализация бина
     */
    @PostConstruct
    public void init()
    {
        connections = CacheBuilder.<String, CometConnection> newBuilder(CACHE_NAME).expireAfterWrite(CACHE_TIMEOUT, TimeUnit.MILLISECONDS).clustered(false)
            .build();
    }

    /**
     * см интерфейс
     */
    @Override
    public boolean isConnected(String login)
    {
        Predicate<CometConnection> filter = Predicates.compose(Predicates.equalTo(login), CometConnection.LOGIN_EXTRACTOR);
        return !getConnections(filter).isEmpty();
    }

    /**
     * см интерфейс
     */
    @Override
    public void onApplicationEvent(AfterSessionRemovedEvent event)
    {
        // удаляем все соединения удаленной сессии
        String sessionId = event.getSessionId();
        // The keys are copied into a new set first, because the filtered map is a live view of the
        // cache that remove would change during iteration.
        Set<String> uuids = Sets.newHashSet(Maps.filterValues(connections.asMap(),
            Predicates.compose(Predicates.equalTo(sessionId), CometConnection.SESSION_ID_EXTRACTOR)).keySet());
        for(String uuid : uuids)
        {
            remove(uuid);
        }
    }

    @Override
    public void remove(String uuid)
    {
        if(LOG.isDebugEnabled())
            LOG.debug(String.format("Remove resource [uuid - %s]", uuid));
        CometConnection connection = connections.getIfPresent(uuid);
        if (connection != null)
        {
            connections.invalidate(uuid);
            // Drops every queued timeout entry equal to this connection. The connection itself is
            // not answered here.
            timeoutThread.removeAll(connection);
        }
    }

    /**
     * см интерфейс
     */
    @Override
    public void sessionKeepOneConnection()
    {
        String sessionId = RequestContextHolder.getRequestAttributes().getSessionId();
        if(StringUtilities.isEmpty(sessionId))
        {
            return;
        }

        // Оставляем одно соединение для сессии(последнее)
        List<CometConnection> sessionConnections = Lists.newArrayList(getWaitingBySession(sessionId));
        // Only waiting connections are counted. For three connections created at 10:00, 10:01 and
        // 10:02, the sort keeps 10:02 at index 0, and the other two receive an empty response with
        // a 15 s wait.
        if(sessionConnections.size() > 1)
        {
            Collections.sort(sessionConnections, CometConnection.CREATION_DATE_DESC_COMPARATOR);
            for(CometConnection connection : sessionConnections.subList(1, sessionConnections.size()))
            {
                if(LOG.isDebugEnabled())
                    LOG.debug("Connection {} send wait {} ms", connection.uuid(), Integer.valueOf(15000));
                connection.sendEmpty(15000);
            }
        }
    }

    /**
     * Проверяет, что соединение еще есть в кэше
     * @param connection
     * @return true, если соединение присутствует в кэше
     */
    boolean isAlive(CometConnection connection)
    {
        // The check is by uuid, so a newer connection cached under the same uuid also makes an
        // older queued one count as alive.
        return connections.getIfPresent(connection.uuid()) != null;        
    }

    /**
     * Возвращает соединения
     * 
     * @param predicate
     * @return
     *          <p>
     *             <code>Collection<CometConnection></code> список непросроченных соединений, удовлетворяющих условию
     */
    private Collection<CometConnection> getConnections(Predicate<CometConnection> predicate)
    {
        // The matches are copied into a list before tryExpire invalidates entries, so the expiry
        // loop does not run over the live cache view.
        List<CometConnection> filtered = Lists.newArrayList(Iterables.filter(connections.asMap().values(), predicate));

        List<CometConnection> result = Lists.newArrayList();

        for(CometConnection connection : filtered)
        {
            // Queries have a side effect: each expired match is answered with a 60 s wait and
            // removed from the cache.
            if(!tryExpire(connection))
            {
                result.add(connection);
            }
        }

        return result;
    }

    /**
     * Проверяет, что сессия соединения отсутствует или истекла
     * (для соединений без пользователя не проверяется)
     * 
     * @param connection
     * @return true, если соединение просрочено
     */
    private boolean isExpired(CometConnection connection)
    {
        // Login differs from session id only when add found a user, so connections without a user
        // are never expired here.
        if(!Objects.equals(connection.getLogin(), connection.getSessionId()))
        {
            SessionInformation session = sessionRegistry.getSessionInformation(connection.getSessionId());
            boolean expired = session == null || session.isExpired();
            if(expired && LOG.isDebugEnabled())
                LOG.debug("Connection " + connection.toString() + " expired. Session: "
                    + (session != null ? session.getSessionId() : "null"));
            return expired;
        }
        return false;
    }

    /**
     * Проверка просроченности соединения; просроченное завершается и удаляется из кэша
     * 
     * @param connection
     * @return true, если соединение просрочено
     */
    private boolean tryExpire(CometConnection connection)
    {
        if(isExpired(connection))
        {
            if(LOG.isDebugEnabled())
                LOG.debug("Connection {} use expired session,  send wait {} ms", 
                    connection.uuid(), Integer.valueOf(60000));
            // If the connection was already completed, this send returns false, but the entry is
            // still invalidated. Its timeout entry stays queued, and isAlive then makes the
            // timeout thread skip it.
            connection.sendEmpty(60000);
            connections.invalidate(connection.uuid());

            return true;
        }

        return false;
    }

    /**
     * Проверка просроченности соединения по uuid
     * 
     * @param uuid
     * @return true, если соединение просрочено
     */
    private boolean tryExpire(String uuid)
    {
        CometConnection connection = connections.getIfPresent(uuid);
        if(connection != null)
        {
            return tryExpire(connection);
        }
        return false;
    }
}
