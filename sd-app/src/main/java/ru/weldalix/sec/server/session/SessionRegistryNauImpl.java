/*
 * Keeps a registry of web and mobile sessions per principal in a shared storage bean, attaches
 * license information to employee sessions and mirrors changes across cluster nodes. Local
 * registrations and removals update storage under a global lock and per-principal locks. When
 * notifyNodes is true they then broadcast the start or stop through cluster synchronization. The
 * handlers set up in bindToCluster apply other nodes' events with notifyNodes false, so those
 * events are not broadcast again. Servlet session destruction feeds the same removal path, and all
 * four cluster handlers do nothing while the ignore flag is set.
 */
package ru.weldalix.sec.server.session;

import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.googlecode.functionalcollections.Block;
import com.googlecode.functionalcollections.FunctionalIterables;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.inject.Inject;
import javax.servlet.http.HttpSession;

import org.jgroups.Address;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.context.ApplicationListener;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.session.SessionDestroyedEvent;
import org.springframework.security.core.session.SessionInformation;
import org.springframework.util.Assert;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.ClusterServiceSynchronization;
import ru.weldalix.core.server.SpringContext;
import ru.weldalix.core.server.cache.session.UserSessionCache;
import ru.weldalix.core.server.cluster.synchronization.ClusterEventHelper;
import ru.weldalix.core.server.cluster.synchronization.ClusteredService;
import ru.weldalix.core.server.cluster.synchronization.events.ClusterEventHandler;
import ru.weldalix.core.server.cluster.synchronization.events.ReloadOnNodeBackEvent;
import ru.weldalix.core.server.cluster.synchronization.events.WebSessionExpiredEvent;
import ru.weldalix.core.server.cluster.synchronization.events.WebSessionStartedEvent;
import ru.weldalix.core.server.cluster.synchronization.events.WebSessionStoppedEvent;
import ru.weldalix.core.server.license.LicensingService;
import ru.weldalix.core.server.license.conf.AbstractLicenseGroup;
import ru.weldalix.sec.server.UserPrincipal;
import ru.weldalix.sec.server.employee.EmployeeUser;

/**
 * Реестр сессий с учётом лицензий и синхронизацией сессий между нодами кластера.
 */
public class SessionRegistryNauImpl implements SessionRegistryNau, ApplicationListener<SessionDestroyedEvent>, ClusteredService
{
    /**
     * Префикс для сессий мобильных устройств
     */
    public static final String MOBLILE_SESSION_PREFIX = "mobile";

    /**
     * Used only by checkPrincipalLicense to turn license codes into license group titles.
     */
    @Inject
    private LicensingService licensingService;
    @Inject
    private ApplicationEventPublisher eventPublisher;
    @Inject
    private SessionRegistryStorage registryStorage;
    /**
     * Sends the webSessionStarted and webSessionStopped notifications to other nodes after a local
     * change, but only when notifyNodes is true.
     */
    @Inject
    private ClusterServiceSynchronization clusterServiceSynchronization;

    /**
     * Пропускать ли сообщения о сессиях
     */
    @Value("${ru.weldalix.jmsprocessing.only:false}")
    private Boolean ignoreSesionEvents;

    protected final Logger logger = LoggerFactory.getLogger(SessionRegistryNauImpl.class);

    /**
     * локи на юзеров, чтобы долгие операции по одним юзерам не блокировали другие
     */
    private final ConcurrentMap<Object, Lock> locks = Maps.newConcurrentMap();
    /**
     * Global lock shared by registerNewSession, getLicenseUsage and updateClusterSessions; it sits
     * outside the per-principal locks, which are always taken second.
     */
    private final Lock lock = new ReentrantLock();

    // блокировка на редактирование сессии
    private ReentrantLock editLock = new ReentrantLock(true);

    /**
     * Registers four handlers on the bus; the start and stop handlers keep a reference to the bus
     * so they can rewrite the cluster state later.
     */
    @Override
    public void bindToCluster(final ClusterEventHelper bus)
    {
        // обработчик смерти сессии
        bus.registerEventHandler(WebSessionExpiredEvent.class, new ClusterEventHandler<WebSessionExpiredEvent>()
        {
            @Override
            public void handleEvent(WebSessionExpiredEvent event, Address eventSource, boolean selfEvent)
            {
                // Only events from other nodes are applied here; the session is marked expired but
                // stays in storage until a stop event or local removal deletes it.
                if (!selfEvent && !ignoreSesionEvents)
                {
                    if (registryStorage.getSessionInfo(event.getExpiredSessionId()) != null)
                        registryStorage.getSessionInfo(event.getExpiredSessionId()).expireNow();
                }
            }
        });
        // обработчик регистрация сессии
        bus.registerEventHandler(WebSessionStartedEvent.class, new ClusterEventHandler<WebSessionStartedEvent>()
        {
            @Override
            public void handleEvent(WebSessionStartedEvent event, Address eventSource, boolean selfEvent)
            {
                if (ignoreSesionEvents)
                {
                    return;
                }
                // Remote sessions are stored with notifyNodes false, so registering them does not
                // echo a start event back to the cluster.
                if (!selfEvent)
                {
                    // регистрация сессии полученной с другой ноды
                    registerNewSession(event.getSesisonInfo(), false);
                }
                else
                {
                    // After a session starts on this node, the shared cluster state gets this
                    // node's registry copied in.
                    updateClusterSessions(bus);
                }
            }
        });
        // обработчик закрытия сессии
        bus.registerEventHandler(WebSessionStoppedEvent.class, new ClusterEventHandler<WebSessionStoppedEvent>()
        {
            @Override
            public void handleEvent(WebSessionStoppedEvent event, Address eventSource, boolean selfEvent)
            {
                if (ignoreSesionEvents)
                {
                    return;
                }
                if (selfEvent)
                {
                    // После удаления сессии на своей ноде, обновим состояние сессий в клстере.
                    updateClusterSessions(bus);
                }
                else
                {
                    // Remote stops go through the normal removal path but with notifyNodes false,
                    // so no stop event is sent back.
                    removeSessionInformation(event.getSesisonId(), false);
                }
            }
        });
        // обработчик коннекта ноды
        bus.registerEventHandler(ReloadOnNodeBackEvent.class, new ClusterEventHandler<ReloadOnNodeBackEvent>()
        {
            @Override
            public void handleEvent(ReloadOnNodeBackEvent event, Address eventSource, boolean selfEvent)
            {
                if(ignoreSesionEvents)
                    return;
                // Node state is refreshed first, and then the cluster's principal map and session
                // map replace local storage wholesale. Any exception is only logged, so storage
                // keeps whatever had been loaded before the failure.
                try
                {
                    // обновляем информацию ноды
                    bus.updateNodeState();
                    registryStorage.reloadPrincipalsFromCluster(bus.getClusterState().getClusterPrincipals());
                    registryStorage.reloadSessionsFromCluster(bus.getClusterState().getClusterSessions());
                }
                catch (Exception e)
                {
                    logger.error("Error updating session state on node back", e);
                }
            }
        });
    }

    /**
     * The fair editLock lets only one edit run at a time, in arrival order. The call first expires
     * every live session of the employee, including the current one. It then re-registers the
     * current HTTP session with the new authentication. Because that id is still in storage,
     * registerNewSession removes the old entry first, broadcasting the stop, and stores a fresh,
     * unexpired SessionInfo.
     */
    @Override
    public void editCurrentSession(Authentication newAuthentication, String empUUID, Set<String> actualLicenses, StringBuilder warning)
    {
        editLock.lock();
        try
        {
            expireUser(empUUID);
            registerNewSession(getCurrentSession(), newAuthentication, actualLicenses, warning);
            ((UserSessionCache)SpringContext.getInstance().getBean("userSessionCache")).sessionStarted(getCurrentSession().getId());
        }
        finally
        {
            editLock.unlock();
        }
    }

    /**
     * Scans every registered principal and marks the non-expired sessions of each EmployeeUser
     * with a matching UUID as expired; entries are not removed. A null empUUID makes equals throw
     * once an employee is reached.
     */
    public void expireUser(String empUUID)
    {
        for (UserPrincipal o : getUserPrincipals())
        {
            if (o instanceof EmployeeUser)
            {
                EmployeeUser employeeUser = (EmployeeUser)o;
                if (empUUID.equals(employeeUser.getUUID()))
                    for (SessionInformation si : getAllSessions(o, false))
                        si.expireNow();
            }
        }
    }

    /**
     * Needs a current request thread; a session that has no registry entry yields a new empty set
     * rather than null.
     */
    @Override
    public Set<String> getActualLicenses()
    {
        SessionInfo si = getSessionInformation(getCurrentSession().getId());
        return si != null ? si.getActualLicenses() : Sets.<String>newHashSet();
    }

    @Override
    public Set<String> getActualLicenses(String sessionId)
    {
        SessionInfo si = getSessionInformation(sessionId);
        return si != null ? si.getActualLicenses() : Sets.<String>newHashSet();
    }

    /**
     * Arrays.asList over the key array gives a fixed-size snapshot, so add or remove on the result
     * throws.
     */
    public List<Object> getAllPrincipals()
    {
        // Note that the returned list is independent of the backing map, so changes to one are
        // not reflected in the other.
        return Arrays.asList(registryStorage.getPrincipals().keySet().toArray());
    }
    
    @Override
    public List<SessionInfo> getAllSessions(Object principal)
    {
        // The raw-type double cast reuses the general lookup with expired sessions included; the
        // elements are whatever storage holds for each id.
        return (List<SessionInfo>)(List)getAllSessions(principal, true);
    }

    @Override
    public List<SessionInformation> getAllSessions(Object principal, boolean includeExpiredSessions)
    {
        // Storage hands back a copy of the id set, so the loop below does not see later changes.
        // The principal lock only orders this read against writers for the same principal.
        Set<String> sessionsUsedByPrincipal = registryStorage.getPrincipal(principal);

        if (sessionsUsedByPrincipal == null)
        {
            return Collections.emptyList();
        }

        List<SessionInformation> list = new ArrayList<SessionInformation>(sessionsUsedByPrincipal.size());

        // вот в этом месте копия сессий и лучше бы ее получать атомарно
        Lock principalLock = getLock(principal);
        principalLock.lock();
        try
        {
            for (String sessionId : sessionsUsedByPrincipal)
            {
                SessionInformation sessionInformation = getSessionInformation(sessionId);

                // An id can stay in the principal's set after its SessionInfo is gone; such ids
                // are skipped.
                if (sessionInformation == null)
                {
                    continue;
                }

                if (includeExpiredSessions || !sessionInformation.isExpired())
                {
                    list.add(sessionInformation);
                }
            }
        }
        finally
        {
            principalLock.unlock();
        }

        return list;
    }

    /**
     * Unlike getActualLicenses there is no null branch, so the current session must already be
     * registered.
     */
    @Override
    public String getAuthorizationWarning()
    {
        SessionInfo si = getSessionInformation(getCurrentSession().getId());
        return si.getAuthorizationWarning();
    }

    @Override
    public String getAuthorizationWarning(String sessionId)
    {
        SessionInfo si = getSessionInformation(sessionId);
        return si.getAuthorizationWarning();
    }

    /**
     * Counts the sessions, other than those whose principal equals employeeUser, that carry the
     * license code. Example: three sessions hold "A"; one belongs to employeeUser and one is
     * expired. With includeExpiredSessions false the result is 1, and with true it is 2.
     */
    @Override
    public int getLicenseUsage(String license, boolean includeExpiredSessions, EmployeeUser employeeUser)
    {
        lock.lock();
        try
        {
            int res = 0;
            // The loop runs over a snapshot copy of the session map while the global lock keeps
            // registrations from running at the same time.
            for (SessionInfo si : registryStorage.getSessionIds().values())
            {

                if (si.getPrincipal().equals(employeeUser))
                    continue;

                Set<String> actualLicenseCode = si.getActualLicenses();
                if ((includeExpiredSessions || !si.isExpired()) && actualLicenseCode != null
                        && actualLicenseCode.contains(license))
                {
                    res++;
                }
            }
            return res;
        }
        finally
        {
            lock.unlock();
        }
    }
    
    @Override
    public SessionInfo getSessionInformation(String sessionId)
    {
        // Assert.hasText throws IllegalArgumentException for null, empty or whitespace-only ids.
        Assert.hasText(sessionId, "SessionId required as per interface contract");
        return registryStorage.getSessionInfo(sessionId);
    }
    
    /**
     * Same walk as getAllSessions but only counts. Example: ids {s1, s2, s3}, where s2 has no info
     * and s3 is expired, give 1 without expired sessions and 2 with them.
     */
    @Override
    public int getSessionsCount(Object principal, boolean includeExpiredSessions)
    {
        Set<String> sessionsUsedByPrincipal = registryStorage.getPrincipal(principal);

        if (sessionsUsedByPrincipal == null)
        {
            return 0;
        }

        int res = 0;
        // вот в этом месте копия сессий и лучше бы ее получать атомарно
        Lock principalLock = getLock(principal);
        principalLock.lock();
        try
        {
            for (String sessionId : sessionsUsedByPrincipal)
            {
                SessionInfo si = getSessionInformation(sessionId);
                if (si == null)
                {
                    continue;
                }
                if (includeExpiredSessions || !si.isExpired())
                {
                    res++;
                }
            }
        }
        finally
        {
            principalLock.unlock();
        }
        return res;
    }

    @Override
    public List<UserPrincipal> getUserPrincipals()
    {
        return (List<UserPrincipal>)(List)getAllPrincipals();
    }

    /**
     * Unlike getAllSessions this takes no principal lock; Guava's toList returns an immutable list
     * of the non-expired infos.
     */
    @Override
    public List<SessionInfo> getValidSessionInfo(Object principal)
    {
        Set<String> sessionIds = registryStorage.getPrincipal(principal);
        if (sessionIds == null || sessionIds.isEmpty())
        {
            return Lists.newArrayList();
        }
        return FluentIterable.from(sessionIds).transform(new Function<String, SessionInfo>() {
            public SessionInfo apply(String sessionId)
            {
                return registryStorage.getSessionInfo(sessionId);
            }}
        ).filter(new Predicate<SessionInfo>()
        {
            @Override
            public boolean apply(SessionInfo sessionInfo)
            {
                return !sessionInfo.isExpired();
            }}
        ).toList();
    }

    /**
     * A destroyed servlet session is removed with notifyNodes true, so other nodes receive a stop
     * event.
     */
    @Override
    public void onApplicationEvent(SessionDestroyedEvent event)
    {
        String sessionId = event.getId();
        removeSessionInformation(sessionId);
    }

    /**
     * Unknown ids are ignored rather than rejected.
     */
    @Override
    public void refreshLastRequest(String sessionId)
    {
        Assert.hasText(sessionId, "SessionId required as per interface contract");

        SessionInformation info = getSessionInformation(sessionId);

        if (info != null)
        {
            info.refreshLastRequest();
        }
    }

    /**
     * Builds the info straight from the principal, stores the license data and the warning text
     * (warning must not be null), then registers and broadcasts. Registration first closes this
     * employee's existing mobile-prefixed sessions.
     */
    @Override
    public void registerNewMobileSession(String sessionId, Object principal, Set<String> actualLicenses, StringBuilder warning)
    {
        Assert.hasText(sessionId, "SessionId required as per interface contract");
        Assert.notNull(principal, "Principal required as per interface contract");

        SessionInfo sessionInfo = new SessionInfo(principal, sessionId, new Date());
        checkPrincipalLicense(principal, sessionInfo, actualLicenses);
        sessionInfo.setAuthorizationWarning(warning.toString());
        registerNewSession(sessionInfo, true);
    }
    
    /**
     * The session id comes from the HTTP session, and the principal is taken from the
     * authentication before the license check.
     */
    @Override
    public void registerNewSession(HttpSession session, Authentication authentication, Set<String> actualLicenses, StringBuilder warning)
    {
        Assert.notNull(session, "Session required as per interface contract");
        Assert.notNull(authentication, "Authentication required as per interface contract");

        SessionInfo si = new SessionInfo(session.getId(), authentication, new Date());

        Object principal = authentication.getPrincipal();
        checkPrincipalLicense(principal, si, actualLicenses);
        si.setAuthorizationWarning(warning.toString());
        registerNewSession(si, true);
    }

    /**
     * No license check and no warning text are applied on this path.
     */
    @Override
    public void registerNewSession(String sessionId, Object principal)
    {
        Assert.hasText(sessionId, "SessionId required as per interface contract");
        Assert.notNull(principal, "Principal required as per interface contract");

        registerNewSession(new SessionInfo(principal, sessionId, new Date()), true);
    }

    @Override
    public void removeSessionInformation(String sessionId)
    {
        removeSessionInformation(sessionId, true);
    }

    /**
     * Removes the info first and then, under the principal lock, drops the id from the principal's
     * set. The principal is removed when its set becomes empty. A local AfterSessionRemovedEvent
     * is published, and the stop is broadcast only when notifyNodes is true.
     */
    public void removeSessionInformation(String sessionId, boolean notifyNodes)
    {
        Assert.hasText(sessionId, "SessionId required as per interface contract");

        SessionInformation info = getSessionInformation(sessionId);

        if (info == null)
        {
            return;
        }

        if (logger.isTraceEnabled())
        {
            logger.debug("Removing session " + sessionId + " from set of registered sessions");
        }

        registryStorage.removeSessionInfo(sessionId);

        Set<String> sessionsUsedByPrincipal = registryStorage.getPrincipal(info.getPrincipal());

        if (sessionsUsedByPrincipal == null)
        {
            return;
        }

        if (logger.isDebugEnabled())
        {
            logger.debug("Removing session " + sessionId + " from principal's set of registered sessions");
        }
        Lock principalLock = getLock(info.getPrincipal());
        principalLock.lock();
        try
        {
            // The set is read again after locking because another thread may have changed it
            // between the first read and taking the lock.
            sessionsUsedByPrincipal = registryStorage.getPrincipal(info.getPrincipal());
            if (sessionsUsedByPrincipal == null)
            {
                return;
            }
            // Storage returns a copy, so this removal only takes effect through the
            // removePrincipal or putPrincipal call below.
            sessionsUsedByPrincipal.remove(sessionId);
            ((UserSessionCache)SpringContext.getInstance().getBean("userSessionCache")).sessionExpired(sessionId);
            if (sessionsUsedByPrincipal.isEmpty())
            {
                // No need to keep object in principals Map anymore
                if (logger.isDebugEnabled())
                {
                    logger.debug("Removing principal " + info.getPrincipal() + " from registry");
                }
                registryStorage.removePrincipal(info.getPrincipal());
            }
            else
            {
                // Writing the reduced copy back is what actually drops the id from storage.
                registryStorage.putPrincipal(info.getPrincipal(), sessionsUsedByPrincipal);
            }
        }
        finally
        {
            principalLock.unlock();
        }
        if (logger.isTraceEnabled())
        {
            logger.trace("Sessions used by '" + info.getPrincipal() + "' : " + sessionsUsedByPrincipal);
        }

        // Published for every removal that found an info, whether local or remote.
        eventPublisher.publishEvent(new AfterSessionRemovedEvent(sessionId));
        // оповещаем остальные ноды
        if (notifyNodes)
            clusterServiceSynchronization.webSessionStopped(sessionId);
    }

    /**
     * Under the global lock it closes the principal's mobile sessions, removes any existing entry
     * with the same id, stores the info and adds the id to the principal's set. Example:
     * re-registering s1 for P when s1 was P's only session first drops P from principals, then
     * adds it back with {s1}. The broadcast happens after the lock is released.
     */
    protected void registerNewSession(SessionInfo sessionInfo, boolean notifyNodes)
    {
        lock.lock();
        try
        {
            String sessionId = sessionInfo.getSessionId();
            Object principal = sessionInfo.getPrincipal();
            // закрываем мобильные сессии перед регистрацией новой сессии
            removeMobileSessions(principal);

            if (logger.isDebugEnabled())
            {
                logger.debug("Registering session " + sessionId + ", for principal " + sessionInfo.getPrincipal());
            }
            if (getSessionInformation(sessionId) != null)
            {
                // The old entry is removed with the caller's notifyNodes, so a registration that
                // came from a remote node does not broadcast a stop.
                removeSessionInformation(sessionId, notifyNodes);
            }
            registryStorage.putSessionInfo(sessionId, sessionInfo);
            Set<String> sessionsUsedByPrincipal;
            Lock principalLock = getLock(principal);
            principalLock.lock();
            try
            {
                sessionsUsedByPrincipal = registryStorage.getPrincipal(principal);
                if (sessionsUsedByPrincipal == null)
                {
                    // Generally the order of concurrently-accessed sessions here is not
                    // useful;
                    // a HashSet is therefore adequate
                    sessionsUsedByPrincipal = Collections.synchronizedSet(new HashSet<String>(4));
                }
                // The set came from storage as a copy, so adding here changes nothing until
                // putPrincipal stores it.
                sessionsUsedByPrincipal.add(sessionId);
                registryStorage.putPrincipal(principal, sessionsUsedByPrincipal);
            }
            finally
            {
                principalLock.unlock();
            }

            if (logger.isTraceEnabled())
            {
                logger.trace("Sessions used by '" + principal + "' : " + sessionsUsedByPrincipal);
            }
        }
        finally
        {
            lock.unlock();
        }
        // все ок, можно рассказать всем про новую сессию
        if (notifyNodes)
            clusterServiceSynchronization.webSessionStarted(sessionInfo);
    }

    /**
     * Applies only to EmployeeUser principals and joins license titles with ", ". A code with no
     * group stays in the set but is left out of the titles, and a blank title is replaced by its
     * code. Example: {a, b}, where a is titled "Alpha" and b has an empty title, gives "Alpha, b"
     * in set iteration order.
     */
    private void checkPrincipalLicense(Object principal, SessionInfo sessionInfo, Set<String> actualLicenses)
    {
        if (principal instanceof EmployeeUser)
        {
            StringBuilder licencesTitles = new StringBuilder();
            if (!actualLicenses.isEmpty())
            {
                for (String license : actualLicenses)
                {
                    AbstractLicenseGroup licenseGroup = licensingService.getLicenseGroup(license);
                    if (licenseGroup != null)
                    {
                        String licenseTitle = licenseGroup.getTitle();
                        if (licencesTitles.length() > 0)
                            licencesTitles.append(", ");
                        licencesTitles.append(StringUtilities.isEmpty(licenseTitle) ? license : licenseTitle);
                    }
                }
            }
            else
            {
                // An empty set is filled in place, so the caller's set is changed too.
                actualLicenses.add("notLicensed");
                licencesTitles.append("notLicensed");
            }

            sessionInfo.setActualLicenses(actualLicenses, licencesTitles.toString());
        }
    }

    /**
     * currentRequestAttributes throws IllegalStateException outside a request thread, and
     * getSession creates a session if none exists.
     */
    private HttpSession getCurrentSession()
    {
        ServletRequestAttributes attr = (ServletRequestAttributes) RequestContextHolder.currentRequestAttributes();
        return attr.getRequest().getSession();
    }
    
    /**
     * putIfAbsent makes concurrent callers for one principal share a single lock, and the losing
     * thread's new lock is discarded. Entries are never removed, so one lock stays for each
     * principal ever seen.
     */
    private Lock getLock(Object principal)
    {
        Lock newLock = new ReentrantLock();
        Lock lock = locks.putIfAbsent(principal, newLock);
        if (lock == null)
        {
            lock = newLock;
        }
        return lock;
    }

    /**
     * Only employees are handled. The loop walks a snapshot copy, so removals inside it do not
     * disturb iteration, and each removal broadcasts a stop even when the registration came from
     * another node.
     */
    private void removeMobileSessions(Object principal)
    {
        if (!(principal instanceof EmployeeUser))
            return;

        Set<String> principals = registryStorage.getPrincipal(principal);
        if (principals == null || principals.isEmpty())
            return;

        FunctionalIterables.make(principals).each(new Block<String>(){
            public void apply(final String sessionId)
            {
                if (sessionId.startsWith(MOBLILE_SESSION_PREFIX))
                    removeSessionInformation(sessionId);
            }
        });
    }

    /**
     * Получаем актуальные сессии и обновляем.
     * @param bus
     */
    private void updateClusterSessions(ClusterEventHelper bus)
    {
        // The cluster-state maps are cleared and refilled in place with snapshots of local
        // storage, all under the global lock.
        try
        {
            lock.lock();

            Map<Object, Set<String>> principals = bus.getClusterState().getClusterPrincipals();
            principals.clear();
            principals.putAll(registryStorage.getPrincipals());

            Map<String, SessionInfo> sessions = bus.getClusterState().getClusterSessions();
            sessions.clear();
            sessions.putAll(registryStorage.getSessionIds());
        }
        finally
        {
            lock.unlock();
        }
    }
}
