/*
 * Long-polls the server for events and fires each received event on the client event bus. Callers
 * are counted: the first start() sends a waitEvents request and binds window close handlers. Each
 * response updates the wait time and the UUIDs of the last batch, and those UUIDs go back with the
 * next request. After a response, WaitEventsCallback reconnects at once or schedules
 * WaitEventsTimer. stop() decrements the count and arms a 10 s stop timer; if nothing restarts
 * polling, doStop sends CometStopAction and cancels the pending reconnect. Closing the page sends
 * the stop request immediately, through WindowCloseHandler.
 */
package ru.weldalix.core.client.comet;

import com.google.common.collect.Lists;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.event.logical.shared.CloseEvent;
import com.google.gwt.event.logical.shared.CloseHandler;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.event.shared.EventHandler;
import com.google.gwt.event.shared.GwtEvent;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.http.client.RequestBuilder;
import com.google.gwt.http.client.RequestTimeoutException;
import com.google.gwt.user.client.Timer;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.rpc.RpcRequestBuilder;
import com.google.gwt.user.client.rpc.ServiceDefTarget;
import com.google.gwt.user.client.rpc.StatusCodeException;

import java.util.ArrayList;
import java.util.logging.Logger;

import javax.inject.Inject;
import javax.inject.Singleton;

import net.customware.gwt.dispatch.client.DispatchAsync;

import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.shared.HasReadyState;
import ru.weldalix.core.shared.comet.CometResponse;
import ru.weldalix.core.shared.comet.WaitCometEventsAction;
import ru.weldalix.core.shared.comet.dispatch.CometStopAction;
import ru.weldalix.core.shared.comet.events.CometEvent;
import ru.weldalix.core.shared.utils.CommonUtils;
import ru.weldalix.core.shared.utils.ReadyState;
import ru.weldalix.core.shared.utils.SimpleCounter;
import ru.weldalix.core.shared.utils.UUIDGenerator;

/**
 * Клиентский сервис для получении событий с сервера. В этом классе теоретически могут хранится все события,
 * присылаемые с сервера, но хранения выполняется не по назначению сервера, а по назначению клиента. Например, в этом
 * классе могу храниться разные события шин с сервера, но только использоваться для обновлений виджетов. Шинами я
 * называю серверную модель событий
 * 
 *
 */
@Singleton
public class CometServiceAsyncImpl
    implements CometServiceAsync
{
    /**
     * Installed on the RPC proxy in the constructor so that every comet request uses the longer
     * timeout.
     */
    public class CometRpcRequestBuilder
        extends RpcRequestBuilder
    {
        @Override
        protected RequestBuilder doCreate(String serviceEntryPoint)
        {
            RequestBuilder builder = super.doCreate(serviceEntryPoint);
            // The timeout is 70 s. When it expires, handleFailure receives a
            // RequestTimeoutException.
            builder.setTimeoutMillis(70000);
            return builder;
        }
    }
    /**
     * Колбек обработчика полученных событий
     * 
     *
     */
    private class ProcessEvents
        extends BasicCallback<CometResponse>
    {
        /**
         * Конструктор
         * 
         * @param readyState - {@link ReadyState}
         */
        private ProcessEvents(ReadyState readyState)
        {
            super(readyState);
        }

        /** {@inheritDoc} */
        @Override
        public void handleFailure(Throwable t)
        {
            // The list is cleared on any failure, so the next request reports no received events.
            lastReceivedEvents = Lists.newArrayList();

            // A timeout is only logged. waitTime keeps its last server-given value, and the next
            // reconnect follows that delay.
            if (t instanceof RequestTimeoutException)
            {
                LOG.info("Timeout - " + t.getMessage());
            }
            else
            {
                // Any other failure waits 60 s (60 * 1000 ms) before the next request.
                waitTime = 60 * 1000;
                // Status code 0 means no HTTP response was received. It skips the severe log but
                // still gets the 60 s delay set just above.
                if (t instanceof StatusCodeException && ((StatusCodeException) t).getStatusCode() == 0) return;
                LOG.severe("Error - " + t.getClass() + " " + t.getMessage());
            }
        }

        /** {@inheritDoc} */
        @Override
        protected void handleSuccess(CometResponse response)
        {
            // The server chooses the delay before the next request. Zero or below means reconnect
            // immediately in WaitEventsCallback.
            waitTime = response.getWaitTime();

            ArrayList<CometEvent> events = response.getEvents();
            // The list is replaced rather than appended, so only this batch's UUIDs are sent with
            // the next request.
            lastReceivedEvents = Lists.newArrayList();
            CommonUtils.extractUuids(events, lastReceivedEvents);
            LOG.info("Received events " + events);
            for (CometEvent event : events)
            {
                // Each CometEvent is cast to GwtEvent. An event that is not a GwtEvent would fail
                // here with ClassCastException.
                eventBus.fireEvent((GwtEvent<?>) event);
            }
        }
    }
    /**
     * Обработка события о завершении получения и обработки событий от сервера. Реконнект.
     */
    private class WaitEventsCallback
        extends HasReadyState.ReadyCallback
    {
        public WaitEventsCallback(Object owner)
        {
            super(owner);
        }

        /** {@inheritDoc} */
        @Override
        public void onReady()
        {
            // Example: the initial -1, or 0 from the server, reconnects at once. A waitTime of
            // 5000 reconnects after 5 s through the timer.
            if (waitTime <= 0)
            {
                reconnect();
            }
            else
            {
                waitEventsTimer.schedule(waitTime);
            }
        }
    }
    /**
     * Таймер реонекта с заданной сервером задержкой
     * 
     *
     */
    private class WaitEventsTimer
        extends Timer
    {
        /** {@inheritDoc} */
        @Override
        public void run()
        {
            // reconnect checks isStopped, so a timer firing after the client has stopped sends no
            // request.
            reconnect();
        }
    }
    /**
     * Хендлер закрытия окна, для того, чтоб клиент останавливался быстрее
     * 
     *
     */
    private class WindowCloseHandler
        implements CloseHandler<Window>, Window.ClosingHandler
    {
        /** Флаг того, что сервер уже предупрежден об остановке клиента */
        private boolean done = false;

        /** {@inheritDoc} */
        @Override
        public void onClose(CloseEvent<Window> event)
        {
            // Both the close event and the closing event call doStop, and the done flag makes only
            // the first call send the stop request.
            doStop();
        }

        /** {@inheritDoc} */
        @Override
        public void onWindowClosing(Window.ClosingEvent event)
        {
            doStop();
        }

        /**
         * Предупредить сервер об остановке
         */
        private void doStop()
        {
            if (!done)
            {
                // Unlike the outer doStop, this sends CometStopAction whatever the start count is.
                dispatch.execute(new CometStopAction(uuid), new BasicCallback<>());
                // A fresh counter sets the count to zero, so isStopped becomes true and pending
                // reconnects are skipped.
                startCounter = new SimpleCounter();
                done = true;
                LOG.info("Stopping comet client because of page unload");
            }
        }
    }
    
    /**
     * Grace period in ms (10 s) between stop() and the actual stop, during which a start() can
     * cancel it.
     */
    private static final int STOP_DELAY = 1000 * 10;

    private static Logger LOG = Logger.getLogger(CometServiceAsyncImpl.class.getSimpleName());
    
    /** {@link CometServlet} */
    private CometServletAsync servlet = GWT.create(CometServlet.class);
    
    /** uuid клиента */
    private String uuid = UUIDGenerator.get().nextUUID();
    
    /** {@link WindowCloseHandler} */
    private WindowCloseHandler closeHandler = new WindowCloseHandler();
    
    /** {@link WaitEventsCallback} */
    private WaitEventsCallback waitEvents = new WaitEventsCallback(this);
    
    /** {@link WaitEventsTimer} */
    private WaitEventsTimer waitEventsTimer = new WaitEventsTimer();
    
    /** Таймер остановки */
    private Timer stopTimer = new Timer()
    {
        /** {@inheritDoc} */
        @Override
        public void run()
        {
            // Runs the outer doStop, which only acts if no start() has come since.
            doStop();
        }
    };
    
    /** Шина */
    @Inject
    private EventBus eventBus;
    
    /** {@link ReadyState} */
    private ReadyState readyState = new ReadyState(this);
    
    /** {@link DispatchAsync} */
    @Inject
    private DispatchAsync dispatch;
    
    /** Список полученных событий */
    private ArrayList<String> lastReceivedEvents = Lists.newArrayList();
    
    /** Задержка до следующего запроса */
    private int waitTime = -1;
    
    /**
     * Number of start() calls not yet matched by stop(); zero means no caller wants events.
     */
    private SimpleCounter startCounter = new SimpleCounter();
    
    /**
     * Конструктор. Инициализация shell для подключенния серверу
     */
    protected CometServiceAsyncImpl()
    {
        ((ServiceDefTarget) servlet).setRpcRequestBuilder(new CometRpcRequestBuilder());
    }
    
    /** {@inheritDoc} */
    @Override
    public <H extends EventHandler> HandlerRegistration addHandler(GwtEvent.Type<H> type, H handler)
    {
        // Handlers receive the events that handleSuccess fires on this same bus.
        return eventBus.addHandler(type, handler);
    }
    
    /** {@inheritDoc} */
    @Override
    public void start()
    {
        // Example: start, stop (count 0, timer running), then start within 10 s. The timer is
        // cancelled and the count becomes 1. No new request is sent, because polling never
        // stopped.
        if (stopTimer.isRunning())
        {
            stopTimer.cancel();
            startCounter.inc();
            return;
        }
        
        // Only the change from zero opens the poll and binds the close handlers; later starts just
        // count.
        if (startCounter.count() == 0)
        {
            startCounter.inc();
            waitEvents();
            bindHandlers();
            LOG.info("Comet service started");
        }
        else
        {
            startCounter.inc();
        }
    }
    
    @Override
    public void stop()
    {
        // The count never goes below zero, even if stop() is called more often than start().
        if (startCounter.count() > 0)
        {
            startCounter.dec();
        }
        
        // GWT's Timer.schedule cancels any pending run first, so repeated stop() calls restart the
        // 10 s delay.
        stopTimer.schedule(STOP_DELAY);
    }
    
    /**
     * Привязка хендлеров
     */
    private void bindHandlers()
    {
        Window.addCloseHandler(closeHandler);
        Window.addWindowClosingHandler(closeHandler);
    }
    
    /**
     * Остановка
     */
    private void doStop()
    {
        // The stop is sent only if no caller restarted in the meantime.
        if (startCounter.count() == 0)
        {
            dispatch.execute(new CometStopAction(uuid), new BasicCallback<>());
            waitEventsTimer.cancel();
            LOG.info("Stopping comet client");
        }
    }
    
    /**
     * Остановлен ли клиент
     * 
     * @return признак остановки клиента
     */
    private boolean isStopped()
    {
        // During the grace period the stop timer is running, so the client is not yet stopped and
        // polling goes on.
        return startCounter.count() == 0 && !stopTimer.isRunning();
    }
    
    /**
     * Переподключение
     */
    private void reconnect()
    {
        if (!isStopped())
        {
            waitEvents();
        }
    }
    
    /**
     * Подключение
     */
    private void waitEvents()
    {
        LOG.info("Wait events [uuid - " + uuid + "]");

        // The server receives the UUIDs of the last batch along with this client's uuid.
        servlet.waitEvents(new WaitCometEventsAction(uuid, lastReceivedEvents), new ProcessEvents(readyState));
        // WaitEventsCallback is registered on the same ReadyState given to ProcessEvents, so the
        // reconnect decision follows the handling of this response.
        readyState.ready(waitEvents);
    }
}
