package ru.weldalix.core.server.cluster.synchronization;

import java.io.Serializable;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

import ru.weldalix.commons.shared.utils.Pair;
import ru.weldalix.sec.server.session.SessionInfo;

/**
 * Кластерное состояние.
 *
 */
public class ClusterState implements Serializable
{
    /**
     * The whole object is serialized for state transfer between nodes, so all nodes need a
     * matching class.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Состояние инициализации сервисов.
     */
    private final ConcurrentHashMap<String, Boolean> serviceInitializationState =
        new ConcurrentHashMap<String, Boolean>();

    /**
     * Список плавающих последовательностей
     */
    private final ConcurrentHashMap<Pair<String, Long>, AtomicInteger> clusteredSequences =
        new ConcurrentHashMap<Pair<String, Long>, AtomicInteger>();

    /**
     * Список возвращенных значений плавающих последовательностей
     */
    private final ConcurrentHashMap<Pair<String, Long>, ConcurrentLinkedQueue<Integer>> clusteredReturnedSequences =
        new ConcurrentHashMap<Pair<String, Long>, ConcurrentLinkedQueue<Integer>>();

    /**
     * Коллекция прав ролей.
     */
    private final ConcurrentHashMap<Object, Set<String>> principals = new ConcurrentHashMap<Object, Set<String>>();

    /**
     * Сессии
     */
    private final ConcurrentHashMap<String, SessionInfo> sessions = new ConcurrentHashMap<String, SessionInfo>();

    /**
     * Получить список последовательностей, полученных со сбросом.
     *
     * @return список последовательностей
     */
    public ConcurrentHashMap<Pair<String, Long>, ConcurrentLinkedQueue<Integer>> getClusteredReturnedSequences()
    {
        return clusteredReturnedSequences;
    }

    /**
     * Получить список последовательностей.
     *
     * @return список последовательностей
     */
    public ConcurrentHashMap<Pair<String, Long>, AtomicInteger> getClusteredSequences()
    {
        return clusteredSequences;
    }

    /**
     * Получение прав ролей, закэшированных в кластере.
     *
     * @return Права ролей
     */
    public ConcurrentHashMap<Object, Set<String>> getClusterPrincipals()
    {
        return principals;
    }

    /**
     * Получить список сессий.
     *
     * @return список сессий
     */
    public ConcurrentHashMap<String, SessionInfo> getClusterSessions()
    {
        return sessions;
    }

    /**
     * Проверить, инициализирован ли сервис с каким-то uid в кластере.
     */
    public Boolean getServiceInitializationState(String uid)
    {
        // A uid that was never set reads as false. Only true is ever stored.
        return serviceInitializationState.get(uid) == null ? false : serviceInitializationState.get(uid);
    }


    /**
     * Установить для сервиса с ключом key метку инициализации в кластере.
     *
     * @param key
     */
    public void setSerivceInitialized(String key)
    {
        serviceInitializationState.put(key, true);
    }

    /**
     * Сохранение значения в список значений, возвращенных последовательностью с идентификатором key.
     *
     * @param key
     *            идентификатор последовательности
     * @param value
     *            значение последовательности
     */
    public void storeReturnedValue(Pair<String, Long> key, Integer value)
    {
        ConcurrentLinkedQueue<Integer> list = this.clusteredReturnedSequences.get(key);
        if (null == list)
        {
            // putIfAbsent followed by get means two racing threads both add to the same queue.
            this.clusteredReturnedSequences.putIfAbsent(key, new ConcurrentLinkedQueue<Integer>());
            list = this.clusteredReturnedSequences.get(key);
        }
        list.add(value);
    }

    /**
     * Сохранение значения в кластерные состояние состояние
     *
     * @param key
     * @param value
     */
    public void storeSequenceValue(Pair<String, Long> key, Integer value)
    {
        // A value already in the returned queue is consumed from it instead of becoming the
        // current value. Each call removes one matching entry.
        if (this.clusteredReturnedSequences.get(key) != null)
        {
            ConcurrentLinkedQueue<Integer> list = this.clusteredReturnedSequences.get(key);
            if (list.contains(value))
            {
                list.remove(value);
                return;
            }
        }
        if (this.clusteredSequences.get(key) == null)
        {
            // The first value for a key creates the counter. Later values overwrite it, even when
            // smaller.
            this.clusteredSequences.put(key, new AtomicInteger(value));
        }
        else
        {
            this.clusteredSequences.get(key).set(value);
        }
    }

    @Override
    public String toString()
    {
        // Only the service flags are printed. Sequences, principals and sessions are left out.
        return serviceInitializationState.toString();
    }
}
