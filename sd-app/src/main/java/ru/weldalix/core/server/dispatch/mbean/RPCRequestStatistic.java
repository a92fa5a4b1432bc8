package ru.weldalix.core.server.dispatch.mbean;

import java.io.Serializable;
import java.lang.management.ManagementFactory;
import java.util.Collection;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;
import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.apache.commons.collections.buffer.CircularFifoBuffer;
import org.apache.commons.collections.buffer.SynchronizedBuffer;
import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.utils.StringUtilities;

/**
 * MBean для логгирования запросов к серверу
 */
@Component
public class RPCRequestStatistic implements RPCRequestStatisticMBean, Serializable
{
    public static final String LOGGED_REQUESTS_SEPARATOR = "\n---\n";
    private boolean logging;

    /**
     * Holds at most MAX_LOGGED_REQUESTS_COUNT (1000) requests, dropping the oldest; access is
     * synchronized for concurrent callers.
     */
    Collection<String> buffer = SynchronizedBuffer
            .decorate(new CircularFifoBuffer(RPCRequestStatisticMBean.MAX_LOGGED_REQUESTS_COUNT));

    /**
     * Имя, под которым MBean регистрируется в JMX
     */
    private ObjectName statName;

    /**
     * Метод вызовется перед уничтожением bean-а spring контекстом.
     * 
     * @throws Exception
     */
    @PreDestroy
    public void destroy() throws Exception
    {
        MBeanServer mbs = ManagementFactory.getPlatformMBeanServer();

        // Unregisters under the same name init used, so a restarted context can register again
        // without a name clash.
        mbs.unregisterMBean(statName);
    }

    @Override
    public void disableLogging()
    {
        logging = false;
    }

    @Override
    public void enableLogging()
    {
        logging = true;
    }

    /**
     * Метод вызовется после того как bean будет создан spring контекстом.
     * 
     * @throws Exception
     */
    @PostConstruct
    public void init() throws Exception
    {
        // A fixed name means only one instance per JVM can be registered; a second registration of
        // this name fails.
        statName = new ObjectName("ru.weldalix.dispatch:type=RpcStatistic");
        MBeanServer mbs = ManagementFactory.getPlatformMBeanServer();
        mbs.registerMBean(this, statName);
    }

    @Override
    public boolean isLoggingEnabled()
    {
        return logging;
    }

    /**
     * Логирует переданный запрос в буфер
     * 
     * @param request - Сериализованный Action, например, RequestPayload или RequestPayload[]
     */
    public void logSerializedRequest(String request)
    {
        // Requests are dropped while logging is off; logging starts off because the field defaults
        // to false.
        if(isLoggingEnabled())
        {
            buffer.add(request);
        }
    }

    @Override
    public String printStatistic()
    {
        // Logged requests are joined with a "---" line between them so they can be split again.
        return StringUtilities.join(buffer, LOGGED_REQUESTS_SEPARATOR);
    }

    @Override
    public void resetStatistics()
    {
        buffer.clear();
    }
}
