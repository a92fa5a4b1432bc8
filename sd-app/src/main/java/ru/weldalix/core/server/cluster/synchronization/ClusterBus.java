package ru.weldalix.core.server.cluster.synchronization;

import com.google.common.base.Joiner;
import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.jgroups.Address;
import org.jgroups.JChannel;
import org.jgroups.MergeView;
import org.jgroups.Message;
import org.jgroups.ReceiverAdapter;
import org.jgroups.View;
import org.jgroups.blocks.locking.LockService;
import org.jgroups.util.ThreadFactory;
import org.jgroups.util.Util;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.scheduling.concurrent.CustomizableThreadFactory;

import ru.weldalix.commons.shared.FxException;
import ru.weldalix.core.server.ClusterServiceSynchronization;
import ru.weldalix.core.server.SpringContext;
import ru.weldalix.core.server.cluster.ClusterInitializationService;
import ru.weldalix.core.server.cluster.ClusterQuorumHolder;
import ru.weldalix.core.server.cluster.ClusterSplitFilter;
import ru.weldalix.core.server.cluster.synchronization.events.ClusterEvent;
import ru.weldalix.core.server.cluster.synchronization.events.ClusterEventHandler;
import ru.weldalix.core.server.cluster.synchronization.events.ClusterServiceInitializedEvent;
import ru.weldalix.core.server.cluster.synchronization.events.ReloadOnNodeBackEvent;

/**
 * Основной класс кластера. Позволяет вести синхронную и ассинхронную рассылку сообщений в кластере, а так же,
 * производить различные действия синхронизации нод.
 *
 * В качестве протокола взаимодействия используется {@link org.jgroups.JChannel}.
 *
 */
public class ClusterBus implements ClusterEventHelper
{
    /**
     * Добавление в логгер ошибки о невозможности соединения нода с кворумом.
     */
    private static final String NOT_QUORUM_VIEW_ERROR =
        "Node can't connect to quorum and must be shutdown. " + //
            "If no one is active make sure db table 'quorum_view' is empty.";

    /**
     * Объект логирования.
     */
    private static final Logger logger = LoggerFactory.getLogger(ClusterBus.class);

    /**
     * Ключ для сервиса инициализации.
     */
    private static final String SERVICE_INIT_LOCK = "serviceInitLock";

    /**
     * Таймаут по получению состояния ноды.
     */
    private static final long GET_STATE_TIMEOUT_MS = 1000 * 10;

    /**
     * Коллекция сервисов, нуждающихся в повторной инициализации при устойчивоем соединении с кворумом.
     */
    private Collection<ClusterInitializationService> beans;

    /**
     * Общий канал взаимодействия нода с кластером.
     */
    private final JChannel channel;

    /**
     * Кластерное состояние.
     */
    private ClusterState clusterState = new ClusterState();

    /**
     * Лок на кластерное состояние.
     */
    private ReentrantReadWriteLock clusterStateLock = new ReentrantReadWriteLock();

    /**
     * Коллекция всех зарегистрированных обработчиков кластерных событий.
     */
    private final HashMap<Class<? extends ClusterEvent>, List<ClusterEventHandler<? extends ClusterEvent>>> eventHandlers =
        new HashMap<Class<? extends ClusterEvent>, List<ClusterEventHandler<? extends ClusterEvent>>>();

    /**
     * Кластерный сервис блокировки, построенный на {@link JChannel}.
     */
    private LockService lockService;

    /**
     * Слушатель кластерных событий.
     */
    private final MessageListener listener = new MessageListener();

    /**
     * Текущий кластерный вид.
     */
    private View clusterView;

    /**
     * Лок на обновление кластерного вида.
     */
    private final ReentrantReadWriteLock viewLock = new ReentrantReadWriteLock();

    /**
     * Лок на синхронизацию по событиям между нодами.
     */
    private final ReentrantLock clusterSyncLock = new ReentrantLock(true);

    /**
     * Идентификатор нода в кластере.
     */
    private String nodeId;

    /**
     * Адрес текущего нода в кластере.
     */
    private Address address;

    /**
     * Флаг инициализации кластерных утилит.
     */
    private volatile boolean isInitialized = false;

    /**
     * Executor, используемый для перезагрузки кластерных сервисов и отложенной проверки кворума.
     */
    private ExecutorService executor;

    /**
     * Держатель кворума.
     */
    private ClusterQuorumHolder quorumHolder;

    /**
     * Фабрика потоков взаимодействия между нодами.
     */
    private ThreadFactory jgroupsThreadFactory = new JGroupsHighPriorityThreadFactory("ClusterBus");

    /**
     * Фабрика потоков таймера взаимодействия между нодами.
     */
    private ThreadFactory jgroupsLazyThreadFactory = new JGroupLazyHighPriorityThreadFactory("ClusterBus-Lazy");

    /**
     * Конструктор
     *
     * @param nodeId
     *            Идентификатор нода
     * @param configuration
     *            Наименование конфигурации {@link #channel JChannel}
     * @param clusterName
     *            Наименование кластера для ноды, используемое {@link #channel JChannel}
     */
    public ClusterBus(String nodeId, String configuration, String clusterName)
    {
        // The transport thread factories are set before connect because connect starts those
        // pools. initClusterView runs last because it compares the view creator with this node's
        // address.
        try
        {
            // The executor is created first so that it exists before any view callback can
            // schedule a delayed quorum check or a service reload.
            this.executor = createExecutor();
            this.nodeId = nodeId;
            this.channel = new JChannel(configuration);
            channel.getProtocolStack().getTransport().setDefaultThreadPoolThreadFactory(jgroupsThreadFactory);
            channel.getProtocolStack().getTransport().setOOBThreadPoolThreadFactory(jgroupsThreadFactory);
            channel.getProtocolStack().getTransport().setInternalThreadPoolThreadFactory(jgroupsThreadFactory);
            channel.getProtocolStack().getTransport().setTimerThreadFactory(jgroupsLazyThreadFactory);
            this.lockService = new LockService(channel);
            // With a null target, connect also fetches the cluster state from the channel
            // coordinator. It waits up to GET_STATE_TIMEOUT_MS, which is 10 s.
            channel.connect(clusterName, null, GET_STATE_TIMEOUT_MS);
            channel.setReceiver(listener);
            // The channel only has an address after connect.
            address = channel.getAddress();
            initClusterView();
            logger.info("Cluster: registered node with address " + address);
        }
        catch (Exception e)
        {
            // Checked failures from channel setup and the quorum check are wrapped in the
            // unchecked FxException.
            throw new FxException(e);
        }
    }

    /**
     * Ожидание кондишн лока в распределенной среде.
     *
     * @param lockName
     * @param time
     * @param unit
     *            время ожидания
     * @throws InterruptedException
     */
    public void awaitDistrubitedCondition(String lockName, int time, TimeUnit unit)
        throws InterruptedException
    {
        Lock lock = getLock(lockName);
        lock.lock();
        lock.newCondition().await(time, unit);
    }

    /**
     * Завершить работу обрабочика кластерной шины
     */
    public void destroy()
    {
        logger.info("Shutting down Cluster Bus");
        // This node is removed from the stored quorum table before the channel closes, so the
        // table no longer lists it.
        quorumHolder.deleteMember(getAddress().toString());
        channel.close();
    }

    /**
     * Сообщение об окончании процедуры инициализации обработчика кластерной шины.
     */
    public void doneInitialization()
    {
        logger.info("!! ClusterBus finally initialized");
        // Until this flag is set, receive drops every event except ClusterServiceInitializedEvent.
        // The field is volatile because receive runs on JGroups threads.
        this.isInitialized = true;
    }

    /**
     * Получить текущий адрес ноды.
     *
     * @return Адрес
     */
    public Address getAddress()
    {
        return address;
    }

    /**
     * Получить текущий кластерный стейт ноды.
     *
     * @return Кластерный стейт
     */
    @Override
    public ClusterState getClusterState()
    {
        return clusterState;
    }

    /**
     * Получить текущего координатора в кластере.
     *
     * @return Координатор кластера
     */
    public Address getCurrentCoordinator()
    {
        // In JGroups the view creator is the coordinator. This reads the channel's live view, not
        // clusterView, which may hold a merged view built in mergeWithQuorumView.
        return channel.getView().getCreator();
    }

    /**
     * Получить актуальный кластерный вид.
     *
     * @return Кластерный вид
     */
    public View getCurrentView()
    {
        try
        {
            viewLock.readLock().lock();
            return clusterView;
        }
        finally
        {
            viewLock.readLock().unlock();
        }
    }

    /**
     * Инициализация сервиса для текущей ноды с учетом кластера.<br>
     * <br>
     * <ul>
     * <li>Если текущий сервис сервис с указанным уникальным идентификатором сервиса уже был инициализирован на каком-либо
     * ноде из кластера, считаем, что сервис работает в режиме кластера.</li>
     * <li>Если сервис с указанным уникальным идентификатором сервиса ранее не инициализировался, значит нода должна
     * самостоятельно осуществить инициализацию всех необходимых ресурсов и о том, что сервис работает в кластере</li>
     * <li>После непосредственного исполнения инициализации сервиса на текущем ноде, оповестить об этом другие ноды
     * посредством отправки соответствующего события
     * {@link ClusterServiceInitializedEvent ClusterServiceInitializedEvent}.</li>
     * </ul>
     *
     * @param uid
     * @param initializer
     */
    public void initializeService(String uid, ClusterServiceSynchronization.Initializer initializer)
    {
        logger.debug("--- Cluster: Initialize service [{}]", uid);
        // The first check runs without the cluster lock, so a service that is already initialized
        // needs no distributed locking.
        boolean initialized = isServiceInitialized(uid);

        if (initialized)
        {
            logger.debug("--- Cluster: Service [{}] already initialized. Initialize in cluster mode.", uid);
            initializer.initialize(true);
            return;
        }

        // There is one distributed lock per service uid. Only one node at a time runs the common
        // initialization of a given service, while different services can initialize in parallel.
        String lock_name = SERVICE_INIT_LOCK + "_" + uid;
        try
        {
            lock(lock_name);
            logger.debug("--- acquired server lock on node " + nodeId);
            logger.debug("--- Cluster locks:" + lockService.printLocks());
            // Требуется синхронизация состояния обрабочиков кластерных событий
            // между нодами кластера (если то уже этого не было сделано при
            // присоединении к кластеру).
            updateNodeState();
            // Second check under the lock. Another node may have finished initialization between
            // the first check and acquiring the lock, and updateNodeState has just pulled its
            // state.
            initialized = isServiceInitialized(uid);

            if (initialized)
            {
                logger.debug("--- Cluster: Service [{}] already initialized. Initialize in cluster mode.", uid);
                initializer.initialize(true);
                return;
            }
            logger.debug("--- Cluster: Common initialization service [{}]", uid);
            // false tells the initializer to create the shared resources itself. true, used above,
            // means they already exist in the cluster.
            initializer.initialize(false);
            // The service is marked locally before the event is sent, because this node ignores
            // its own ClusterServiceInitializedEvent.
            setServiceStateInitialized(uid);
            logger.debug(
                "Cluster: Common initialization of service [{}] has finished. Informing other nodes about the changed state.",
                uid);
            // Receivers apply this event even before doneInitialization, so nodes that are still
            // starting also learn the flag.
            sendEvent(new ClusterServiceInitializedEvent(uid));
        }
        catch (Exception e)
        {
            // Failures are logged and not rethrown. A failed initializer leaves the service
            // unmarked, so a later call can try again.
            logger.error(e.getMessage(), e);
        }
        finally
        {
            logger.debug("+++ serviceInitLock released on node " + nodeId);
            // The lock is released on every path, including the early return for a service another
            // node already initialized.
            unlock(lock_name);
        }
    }

    /**
     * Блокировка ноды по указанному идентификатору.
     *
     * @param name
     *            Наименование ноды для блокировки
     * @throws InterruptedException
     */
    public void lock(String name)
        throws InterruptedException
    {
        Lock lock = getLock(name);
        logger.debug("lock: " + lock.toString());
        logger.debug("Current view: " + channel.getViewAsString());
        // Blocks with no timeout until the cluster lock is granted. Use tryLock to bound the wait.
        lock.lock();
        logger.info("Cluster: Locking " + lock.toString());
    }

    /**
     * Зарегистрировать обработчик для поддержки события кластера.
     *
     * @param eventClazz
     *            Класс, описывающий событие кластера
     * @param handler
     *            Обработчик событий класса
     */
    @Override
    public void registerEventHandler(Class<? extends ClusterEvent> eventClazz,
        ClusterEventHandler<? extends ClusterEvent> handler)
    {
        // Handlers are kept per exact event class, in registration order. Dispatch looks up
        // event.getClass(), so a handler registered for a superclass does not receive subclass
        // events.
        if (eventHandlers.containsKey(eventClazz))
        {
            eventHandlers.get(eventClazz).add(handler);
        }
        else
        {
            List<ClusterEventHandler<? extends ClusterEvent>> newList =
                new ArrayList<ClusterEventHandler<? extends ClusterEvent>>();
            newList.add(handler);
            eventHandlers.put(eventClazz, newList);
        }
    }

    /**
     * Запуск события кластера.
     *
     * @param event
     *            Событие кластера
     * @throws Exception
     */
    public void sendEvent(ClusterEvent event)
        throws Exception
    {
        logger.debug("fired event " + event.getClass().getSimpleName());
        Message msg = new Message();

        // The event travels as a serialized object, so every ClusterEvent and its fields must be
        // serializable for the receiving nodes.
        msg.setObject(event);
        // Without a destination the message is multicast to the whole view, including this node.
        // Receivers tell their own messages apart by comparing the source with their address.
        if (!event.isMulticast())
        {
            msg.setDest(event.getDestination());
        }
        // Sync events are serialized through clusterSyncLock and wait for acknowledgement. Async
        // events return once the message is handed to the channel.
        if (event.isSyncEvent())
        {
            sendEventSync(msg);
        }
        else
        {
            sendEventAsync(msg);
        }
    }

    /**
     * Пробудить логику ожидаемую кондишн локом.
     *
     * @param lockName
     *            Наименование кондишн лока
     */
    public void signalAllDistributedCondition(String lockName)
    {
        Lock lock = getLock(lockName);
        lock.lock();
        lock.newCondition().signalAll();
    }

    /**
     * Попытка блокировки ноды по указанному идентификатору.
     *
     * @param name
     *            Наименование ноды для блокировки
     * @param timeout
     *            Время ожидания в миллисекундах
     * @throws InterruptedException
     */
    public boolean tryLock(String name, int timeout)
        throws InterruptedException
    {
        // Returns false if the lock is not granted within timeout milliseconds. Only call unlock
        // after a true result.
        Lock lock = getLock(name);
        logger.debug(lockService.printLocks());
        return lock.tryLock(timeout, TimeUnit.MILLISECONDS);
    }

    /**
     * Разблокировка ноды по указанному идентификатору.
     *
     * @param name
     *            Наименование ноды
     * @throws IllegalStateException
     */
    public void unlock(String name)
        throws IllegalStateException
    {
        Lock lock = getLock(name);
        if (lock == null)
        {
            throw new IllegalStateException("Can not unlock unknown lock");
        }
        lock.unlock();
    }

    /**
     * Обновление кластерного состояния ноды от координатора кворума.
     *
     * @throws Exception
     */
    @Override
    public void updateNodeState()
        throws Exception
    {
        // Shares clusterSyncLock with sendEventSync, so a state pull never overlaps a synchronous
        // send from this node. The state comes from the quorum coordinator, not the channel
        // coordinator, and arrives through MessageListener.setState.
        clusterSyncLock.lock();
        try
        {
            channel.getState(quorumHolder.getQuorumCoordinator(), GET_STATE_TIMEOUT_MS);
        }
        finally
        {
            clusterSyncLock.unlock();
        }
    }

    /**
     * Создать пул потоков, осуществляющий перзагрузку кластерных сервисов.
     *
     * @return Пул потоков
     */
    private ExecutorService createExecutor()
    {
        CustomizableThreadFactory threadFactory = new CustomizableThreadFactory("cluster-service-reloader-");
        // Потоки-демоны не препятствуют остановке сервера
        threadFactory.setDaemon(true);
        // With an unbounded queue, ThreadPoolExecutor only runs threads up to the core size.
        // Delayed quorum checks and service reloads therefore run one at a time, in submission
        // order.
        return new ThreadPoolExecutor(1, 3, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), threadFactory);
    }

    /**
     * Получить актуальный фильтр кластера.
     *
     * @return Фильтр кластера
     */
    private ClusterSplitFilter getClusterBusFilter()
    {
        return ClusterSplitFilter.getInstance();
    }

    /**
     * Получение кластерного лока по его наименованию.
     *
     * @param name
     *            Наименование лока
     * @return Лок
     */
    private Lock getLock(String name)
    {
        return lockService.getLock(name);
    }

    /**
     * Метод, реализующий правила разрешения видимости новых нодов в кластерном состоянии.
     *
     * @throws SQLException
     */
    private void initClusterView()
        throws SQLException
    {
        View view = channel.getView();
        quorumHolder =
            (ClusterQuorumHolder)ru.weldalix.core.server.SpringContext.getInstance().getBean("clusterQuorumHolder");
        ru.weldalix.core.server.SpringContext.getInstance().autowireBean(quorumHolder);
        // Only the node that created the view, the coordinator, creates the quorum table.
        if (view.getCreator().equals(channel.getAddress()))
        {
            quorumHolder.createTable();
        }

        List<String> quorumView = Lists.newArrayList();
        try
        {
            // If reading the table fails, the quorum is treated as empty and the node starts as
            // the first member.
            quorumView = quorumHolder.getQuorumMembers();
        }
        catch (Exception e)
        {
            logger.info("Quoum table is empty");
        }
        // An empty stored quorum means no node holds the cluster yet, so this node's view becomes
        // the quorum.
        if (quorumView.isEmpty())
        {
            setNewView(view, true);
        }
        else
        {
            // Если кворум заполнен, а в кластер входит только 1 нод, то нужно остановить работу
            // сервера.
            if (view.getMembers().size() == 1)
            {
                ClusterException e = new ClusterException(NOT_QUORUM_VIEW_ERROR);
                logger.error(NOT_QUORUM_VIEW_ERROR, e);
                System.exit(1);
            }

            // The node may join only if the current coordinator is listed in the stored quorum.
            // Members are matched by Address.toString().
            if (quorumView.contains(view.getCreator().toString()))
            {
                setNewView(view, true);
            }
            else
            {
                // This propagates to the constructor, which wraps it in FxException.
                throw new ClusterException(NOT_QUORUM_VIEW_ERROR);
            }
        }
    }

    /**
     * Проверка инициализации сервиса с индентификатором uid в кластере по кластерному состоянию.
     *
     * @param uid
     *            Идентификатор сервиса
     * @return true - если сервис инициализирован, false иначе
     */
    private boolean isServiceInitialized(String uid)
    {
        boolean initialized = false;
        try
        {
            clusterStateLock.readLock().lock();
            initialized = clusterState.getServiceInitializationState(uid);
        }
        finally
        {
            clusterStateLock.readLock().unlock();
        }
        return initialized;
    }

    /**
     * Перезагрузка всех кластерных сервисов.
     */
    private void reloadServices()
    {
        // The bean collection is looked up on the first reload and reused on later reloads.
        if (this.beans == null)
        {
            this.beans =
                ru.weldalix.core.server.SpringContext.getInstance().getBeans(ClusterInitializationService.class).values();
        }
        for (ClusterInitializationService bean: beans)
        {
            // Beans are initialized one after another on the executor thread. An exception from
            // one bean stops the rest of the loop.
            bean.init();
        }
    }

    /**
     * Отправка асинхронного событие кластера при помощи {@link JChannel#send(Message)}.
     *
     * @param msg
     *            Сообщение, отправляемое без ожидания ответа от ноды
     * @throws Exception
     */
    private void sendEventAsync(Message msg)
        throws Exception
    {
        logger.debug("sending async event" + msg.getObject().getClass().getSimpleName());
        channel.send(msg);
    }

    /**
     * Отправка события кластера, ожидающего ответа от ноды при помощи {@link JChannel#send(Message)}
     *
     * @param msg
     *            Сообщение, на которое ждем ответ
     * @throws Exception
     */
    private void sendEventSync(Message msg)
        throws Exception
    {
        clusterSyncLock.lock();
        try
        {
            // RSVP makes send block until the recipients acknowledge the message or the RSVP
            // timeout expires. The configured stack needs the RSVP protocol for this.
            msg.setFlag(Message.Flag.RSVP);
            logger.debug("sending sync event" + msg.getObject().getClass().getSimpleName());
            channel.send(msg);
            logger.debug("sync event sended and acked" + msg.getObject().getClass().getSimpleName());
        }
        finally
        {
            clusterSyncLock.unlock();
        }
    }

    /**
     * Сеттер обновления клстерного вида.
     *
     * @param newView
     *            Новый клстерный вид
     * @param refreshOnBackNode
     *            Должен ли нод быть в кворуме
     */
    private void setNewView(View newView, boolean refreshOnBackNode)
    {
        try
        {
            // The old view is read before the write lock is taken, because a held read lock cannot
            // be upgraded to the write lock.
            View oldView = getCurrentView();
            viewLock.writeLock().lock();
            // The view is stored even when the node is out of quorum, so getCurrentView reflects
            // the last accepted view.
            clusterView = newView;

            // Only the coordinator of the new view, and only when quorum is assumed, notifies
            // rejoined nodes and writes the quorum table. Other nodes just record the view.
            if (!newView.getCreator().equals(getAddress()) || !refreshOnBackNode)
            {
                return;
            }

            // diff[0] holds members that joined and diff[1] members that left.
            Address[][] diff = View.diff(oldView, newView);
            if (diff[1].length > 0)
            {
                logger.info("Cluster: next nodes left quorum [" + Joiner.on(", ").join(diff[1]) + "]");
            }

            // Each joined node gets a unicast ReloadOnNodeBackEvent, which makes it pull the state
            // from the quorum coordinator.
            for (Address addr: diff[0])
            {
                ClusterEvent event = new ReloadOnNodeBackEvent();
                event.setDestination(addr);
                sendEvent(event);
            }
            // The quorum table is written after the notifications. An exception from sendEvent
            // skips this update, since errors here are only logged.
            this.quorumHolder.updateQuorum(newView);

        }
        catch (Exception e)
        {
            logger.error(e.getMessage(), e);
        }
        finally
        {
            // The write lock is also released on the early return above.
            viewLock.writeLock().unlock();
        }
    }

    /**
     * Установить для сервиса с уникальным идентификатором uid статус инициализации.
     *
     * @param uid
     */
    private void setServiceStateInitialized(String uid)
    {
        try
        {
            clusterStateLock.writeLock().lock();
            clusterState.setSerivceInitialized(uid);
        }
        finally
        {
            clusterStateLock.writeLock().unlock();
        }
    }

    /**
     * Класс слушателя кластерных событий.
     */
    private class MessageListener extends ReceiverAdapter
    {


        /**
         * Метод, осуществляющий блокировку кластерных событий в случае сплита. Устаревший метод, не используется без
         * использования FLUSH.
         *
         * <p>
         * <b>Deprecated</b></p>
         */
        @Override
        public void block()
        {
            // Invalid message occurred. FLUSH deprecated
            logger.error("Cluster: Invalid message. FLUSH protocol is deprecated.");
        }

        /**
         * Получение кластерного состояния для ноды.
         *
         * @param output
         *            Поток для записи кластерного состояния
         * @throws Exception
         */
        @Override
        public void getState(OutputStream output)
            throws Exception
        {
            try
            {
                clusterStateLock.readLock().lock();
                // The state is serialized under the read lock, so setState or a service flag
                // update cannot replace it during the write.
                Util.objectToStream(clusterState, new DataOutputStream(output));
            }
            finally
            {
                clusterStateLock.readLock().unlock();
            }
        }

        /**
         * Обработчик событий кластера.
         *
         * @param msg
         *            событие класера
         */
        @Override
        public void receive(Message msg)
        {
            // This event is applied before the isInitialized check, so service flags stay in sync
            // while the node is still starting.
            if (msg.getObject() instanceof ClusterServiceInitializedEvent)
            {
                handleServiceInitializedEvent(msg);
                return;
            }

            logger.debug("Received msg. [{}] Message can be processed - [{}]", msg.getObject().getClass()
                .getSimpleName(), isInitialized);
            // Any other event that arrives before doneInitialization is dropped, not queued.
            if (isInitialized && msg.getObject() instanceof ClusterEvent)
            {
                if (msg.getObject() instanceof ReloadOnNodeBackEvent)
                {
                    // There is no return here. A ReloadOnNodeBackEvent also goes to the registered
                    // handlers after the state refresh.
                    handleRefreshOnBackNodeEvent(msg);
                }

                processMessageByHandlers(msg);
            }
            logger.debug("Done message processing");
        }

        /**
         * Обновление кластерного состояния, поступившего с другого ноды.
         *
         * @param input
         *            Поток чтения кластерного состояния
         * @throws Exception
         */
        @SuppressWarnings("unchecked")
        @Override
        public void setState(InputStream input)
            throws Exception
        {
            try
            {
                clusterStateLock.writeLock().lock();
                // The whole state object is replaced. References obtained earlier through
                // getClusterState keep pointing at the old copy.
                clusterState = (ClusterState)Util.objectFromStream(new DataInputStream(input));
            }
            finally
            {
                clusterStateLock.writeLock().unlock();
            }
        }

        /**
         * Определение того, что нод с адресом address подозреваем в потере соединения с кластером.
         *
         * @param address
         *            Адрес интересующего нода
         */
        @Override
        public void suspect(Address address)
        {
            logger.debug("Cluster: node with address[{}] is suspect in disconection", address);
        }

        /**
         * Снятие блокировки кластерных событий и нодов.
         *
         * <p>
         * <b>Deprecated</b></p>
         */
        @Override
        public void unblock()
        {
            // Invalid message occurred. FLUSH deprecated
            logger.error("Cluster: Invalid message. FLUSH protocol is deprecated.");
        }

        /**
         * Метод, определяющий действие, при рассинхронизации видов.
         *
         * @param view
         *            Вид другов группы нодов в кластере
         */
        @Override
        public void viewAccepted(final View view)
        {
            logger.info("Cluster: New view accepted " + view.toString());
            logger.info("Cluster: Is current node coordinator - " + view.getCreator().equals(address));

            // For a merge, the subgroup containing the first stored quorum member is taken as the
            // quorum, matched by Address.toString().
            if (view instanceof MergeView)
            {
                // Проверяется наличие главного нода
                final String quorumMember = quorumHolder.getQuorumMembers().get(0);
                View quorum = getQuorumView((MergeView)view, quorumMember);
                // No subgroup contains that member, so the merged view is kept but marked out of
                // quorum.
                if (quorum == null)
                {
                    mergeNonQuorumView(view);
                }
                else
                {
                    mergeWithQuorumView(view, quorum);
                }

            }
            else
            {
                // diff[1] holds members that were in clusterView but are missing from the new
                // view.
                Address[][] diff = View.diff(clusterView, view);

                List<Address> leftMembers = Lists.newArrayList(diff[1]);
                // Quorum is decided by comparing how many left with how many remain. Example: with
                // 5 members, 3 leaving and 2 remaining puts this side out of quorum, while 2
                // leaving and 3 remaining keeps it in quorum.
                if (leftMembers.isEmpty())
                {
                    // Only joins or no change, so the quorum flag is left as it was.
                    setNewView(view, true);
                }
                else if (leftMembers.size() > view.size())
                {
                    // покинувших больше, чем оставшихся, значит мы не в кворуме
                    getClusterBusFilter().setInQuorum(false);
                    setNewView(view, false);
                    // The out-of-quorum side waits and then rechecks the stored quorum table,
                    // since the other side may have stopped rather than split off.
                    delayedQuorumValidation(view);
                }
                else if (leftMembers.size() < view.size())
                {
                    // покинувших меньше, чем оставшихся, значит мы в кворуме
                    getClusterBusFilter().setInQuorum(true);
                    setNewView(view, true);
                }
                else
                {
                    // Equal halves, for example 4 members with 2 leaving and 2 remaining. The side
                    // that kept the previous coordinator is taken as the quorum.
                    Address previousViewCoordinator = clusterView.getCreator();
                    if (view.containsMember(previousViewCoordinator))
                    {
                        // покинул не координатор, значит мы в кворуме
                        getClusterBusFilter().setInQuorum(true);
                        setNewView(view, true);
                    }
                    else
                    {
                        // покинул координатор, возможно сплит, нужна проверка
                        getClusterBusFilter().setInQuorum(false);
                        setNewView(view, false);
                        delayedQuorumValidation(view);
                    }
                }
            }
        }

        /**
         * Вызов процедуры отложенной проверки сплита вида.
         *
         * @param view
         *            отложенный вид
         */
        private void delayedQuorumValidation(final View view)
        {
            executor.execute(new Runnable()
            {

                @Override
                public void run()
                {
                    try
                    {
                        logger.info("Cluster: Starting delayed quorum validation");
                        // The 5 s wait lets further views arrive. Any newer view cancels this
                        // check.
                        Thread.sleep(1000 * 5);
                        if (!view.equals(getCurrentView()))
                        {
                            // вид изменился за время ожидания
                            logger.info("Cluster: delayed quorum validation was aborted cause the changing view.");
                            return;
                        }

                        List<String> quorumMembers = quorumHolder.getQuorumMembers();
                        // проверяем, входит ли координатор вида в кворум
                        if (quorumMembers.contains(view.getCreator().toString()))
                        {
                            // This side's coordinator is listed in the stored quorum, so this side
                            // becomes the quorum. setNewView rewrites the table if this node is
                            // the coordinator.
                            getClusterBusFilter().setInQuorum(true);
                            setNewView(view, true);
                            logger.info(
                                "Cluster: after the delayed validation found out that the previous quorum was stopped. Defining new quorum. "
                                    + view.toString());
                        }
                        else
                        {
                            logger.info(
                                "Cluster: after the delayed validation found out that the previous quorum is active. Node is still not in the quorum.");
                        }
                    }
                    catch (InterruptedException e)
                    {
                        // On interrupt the check is abandoned and the view stays out of quorum.
                        logger.error(e.getMessage(), e);
                    }

                }
            });
        }

        /**
         * Получить кворумный вид по имени главного нода.
         *
         * @param mergeview
         *            Вид по слитым группам
         * @param quorumMember
         *            Главный нод
         * @return Вид нода
         */
        private View getQuorumView(MergeView mergeview, final String quorumMember)
        {
            // Returns the first subgroup that contains quorumMember, compared by
            // Address.toString(), or null if none does.
            for (View subviews: mergeview.getSubgroups())
            {
                if (Iterables.any(subviews.getMembers(), new Predicate<Address>()
                {
                    @Override
                    public boolean apply(Address input)
                    {
                        return input.toString().equals(quorumMember);
                    }
                }))
                {
                    return subviews;
                }
            }
            return null;
        }

        /**
         * Обработчик события поднятия нода после вылета из кластера.
         *
         * @param msg
         *            Событие
         */
        private void handleRefreshOnBackNodeEvent(Message msg)
        {
            // собственные события не обрабатываются
            if (!msg.getSrc().equals(getAddress()))
            {
                logger.debug("Node back event processing: getting current cluster state");
                try
                {
                    // Pulls the state from the quorum coordinator, replacing this node's copy.
                    updateNodeState();
                }
                catch (Exception e)
                {
                    logger.error("error", e);
                }
            }
        }

        /**
         * Обработчик кластерного события ClusterServiceInitializedEvent.
         *
         * @param msg
         *            Событие
         */
        private void handleServiceInitializedEvent(Message msg)
        {
            logger.debug("Received internal msg ClusterServiceInitializedEvent");
            // Own events are skipped because initializeService already marked the service locally
            // before sending.
            if (!msg.getSrc().equals(getAddress()))
            {
                try
                {
                    ClusterServiceInitializedEvent event = (ClusterServiceInitializedEvent)msg.getObject();
                    logger.debug("Sevice become initialized " + event.getService());
                    clusterStateLock.writeLock().lock();
                    clusterState.setSerivceInitialized(event.getService());
                }
                finally
                {
                    clusterStateLock.writeLock().unlock();
                }
            }
            logger.debug("Done service initialization message processing");
        }

        /**
         * Добавить не кворумный нод к виду кластера.
         *
         * @param mergeview
         *            Вид кластера
         */
        private void mergeNonQuorumView(View mergeview)
        {
            // Rebuilt as a plain View from the merge view's creator, id and members.
            View view =
                View.create(
                    mergeview.getCreator(),
                    mergeview.getViewId().getId(),
                    mergeview.getMembersRaw());

            setNewView(view, false);
            getClusterBusFilter().setInQuorum(false);
        }

        /**
         * Добавить кворумный нод в кластерный вид.
         *
         * @param mergeview
         *            Вид кластера
         * @param quorum
         *            Кворумные ноды
         */
        private void mergeWithQuorumView(View mergeview, View quorum)
        {
            // Uses the members of all subgroups but the creator and view id of the quorum
            // subgroup, so the quorum side's coordinator leads the merged view.
            View mergedView =
                View.create(
                    quorum.getCreator(),
                    quorum.getViewId().getId(),
                    mergeview.getMembersRaw());

            // This node was outside the quorum subgroup, so it rejoins by dropping its cluster
            // locks and reloading services.
            if (!quorum.getMembers().contains(address))
            {
                logger.info("Cluster. Node return to quorum. Reloading all clustered services.");
                setNewView(mergedView, true);
                // Locks this node held while out of quorum are released before services reload.
                lockService.unlockAll();
                executor.execute(new Runnable()
                {

                    @Override
                    public void run()
                    {
                        // Runs on the executor so the JGroups view thread is not held during the
                        // reload. The quorum flag is set only after every service has reloaded.
                        reloadServices();
                        getClusterBusFilter().setInQuorum(true);
                    }
                });

            }
            else
            {
                setNewView(mergedView, true);
            }
        }

        /**
         * Распределить кластерное событие по зарегистрированным обработчикам.
         *
         * @param msg
         *            Событие кластера
         */
        private void processMessageByHandlers(Message msg)
        {
            logger.debug("Msg proccessable and node initialized");
            @SuppressWarnings("unchecked")
            ClusterEvent event = (ClusterEvent)msg.getObject();

            // Lookup is by the exact runtime class. An event with no registered handler is logged
            // and ignored.
            if (!eventHandlers.containsKey(event.getClass()))
            {
                logger.error("Cluster: handler for event [{}] isn't exists", event);
                return;
            }

            List<ClusterEventHandler<ClusterEvent>> handlers =
                (List)eventHandlers.get(event.getClass());

            for (ClusterEventHandler<ClusterEvent> handler: handlers)
            {
                // The last argument tells the handler whether this node sent the event, since
                // multicasts are delivered to the sender too.
                handler.handleEvent(event, msg.getSrc(), msg.getSrc().equals(getAddress()));
            }
        }
    }

}
