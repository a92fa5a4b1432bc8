package ru.weldalix.sec.server.session;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.concurrent.ThreadSafe;

import org.springframework.stereotype.Component;

/**
 * Хранилище сессий кластера
 */
@Component
@ThreadSafe
public class SessionRegistryStorage
{
    /**
     * <principal,sessionIds>
     */
    private ConcurrentHashMap<Object, Set<String>> principals = new ConcurrentHashMap<Object, Set<String>>();
    /**
     * <sessionId, SessionInfo>
     */
    private ConcurrentHashMap<String, SessionInfo> sessions = new ConcurrentHashMap<String, SessionInfo>();


    /**
     * Возвращает все seesionId для данного принципала
     *
     * @param key - принципал
     * @return Set<String> - копия сессий этого пользователя или null
     */
    public Set<String> getPrincipal(Object key)
    {
        Set<String> result = principals.get(key);
        if(result == null)
            return null;
        // A copy is returned so callers can iterate or modify it without touching the stored set;
        // changes must be saved with putPrincipal.
        return new HashSet<String>(result);
    }

    /**
     * Возвращается копия текущей коллекции принципалов
     */
    public Map<Object, Set<String>> getPrincipals()
    {
        HashMap<Object, Set<String>> result = new HashMap<Object, Set<String>>();
        for(Map.Entry<Object, Set<String>> entry : principals.entrySet())
        {
            // Each id set is copied too, so the snapshot is fully detached from live sets.
            result.put(entry.getKey(), new HashSet<String>(entry.getValue()));
        }
        return result;
    }

    /**
     * Возвращает копию текущей коллекции сессий
     */
    public Map<String, SessionInfo> getSessionIds()
    {
        return new HashMap<String, SessionInfo>(sessions);
    }

    /**
     * Возвращается SessionInfo для данного sessionId или null если ничего не найдено.
     *
     * @param key - ключ
     * @return  - SessionInfo
     */
    public SessionInfo getSessionInfo(String key)
    {
        return sessions.get(key);
    }

    /**
     * Добавляет новый набор сессий для данного принципала. Заменяет старый набром.
     *
     * @param key - принципал
     * @param principal - набор сессий
     */
    public void putPrincipal(Object key, Set<String> principal)
    {
        principals.put(key, principal);
    }

    /**
     * Добавляет новую сессию
     *
     * @param key - seesionId
     * @param info - data
     */
    public void putSessionInfo(String key, SessionInfo info)
    {
        sessions.put(key, info);
    }

    /**
     * Перезаписывает значения для принципалов
     *
     * @param principals
     */
    public void reloadPrincipalsFromCluster(ConcurrentHashMap<Object, Set<String>> principals)
    {
        // Clear then putAll is not atomic; concurrent readers may see an empty or partly filled
        // map.
        this.principals.clear();
        this.principals.putAll(principals);
    }

    /**
     * Перезаписывает значения для сессий
     *
     * @param sessions
     */
    public void reloadSessionsFromCluster(ConcurrentHashMap<String, SessionInfo> sessions)
    {
        // Same non-atomic replacement as for principals; the SessionInfo objects themselves are
        // shared, not copied.
        this.sessions.clear();
        this.sessions.putAll(sessions);
    }

    /**
     * Удаляет принципал
     *
     * @param principal
     */
    public void removePrincipal(Object principal)
    {
        principals.remove(principal);
    }

    /**
     * Удаляет SessionInfo по sessionId
     *
     * @param sessionId
     */
    public void removeSessionInfo(String sessionId)
    {
        sessions.remove(sessionId);
    }
}
