/*
 * AspectJ aspect that writes an INFO log line after each call of a method annotated with
 * RestLogStatistics, naming the method and its arguments. On start it registers itself in the
 * platform MBean server under "ru.weldalix.rest:type=RestLogging" and unregisters on shutdown.
 * Through that registration, JMX clients flip the flag that the advice reads, switching logging
 * off and on at runtime without restart.
 */
package ru.weldalix.core.server.rest.logging;

import java.lang.management.ManagementFactory;
import java.util.Arrays;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;
import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.Signature;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.reflect.MethodSignature;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
@Aspect
public class RestLogger implements RestLoggerMBean
{
    private static final Logger LOG = LoggerFactory.getLogger(RestLogger.class);
    private ObjectName mBeanName;
    
    /**
     * Read on each advised call; starts enabled and changes only through the MBean methods.
     */
    private boolean isLoggingEnabled = true;
    
    /**
     * Конструктор.
     */
    private RestLogger()
    {
    }
    
    @Override
    public void disableLogging()
    {
        isLoggingEnabled = false;
    }
    
    @Override
    public void enableLogging()
    {
        isLoggingEnabled = true;
    }

    @Override
    public boolean isLoggingEnabled()
    {
        return isLoggingEnabled;
    }

    /**
     * Добавление к REST-запросам логгирования.
     * @param jp точка соединения
     */
    @After("execution(@ru.weldalix.core.server.rest.logging.RestLogStatistics * *(..))")
    public void logAfterCall(JoinPoint jp)
    {
        // @After advice runs when the method finishes, whether it returned or threw, so failed
        // calls are logged too. The INFO check avoids building the message when it would be
        // discarded.
        if(isLoggingEnabled() && LOG.isInfoEnabled())
        {
            LOG.info(buildLog(jp));
        }
    }

    @PreDestroy
    void destroy() throws Exception
    {
        MBeanServer mbs = ManagementFactory.getPlatformMBeanServer();
        // Uses the name stored by init, so init must have completed for unregistering to find the
        // bean.
        mbs.unregisterMBean(mBeanName);
    }

    @PostConstruct
    void init() throws Exception
    {
        mBeanName = new ObjectName("ru.weldalix.rest:type=RestLogging");
        MBeanServer mbs = ManagementFactory.getPlatformMBeanServer();
        // registerMBean fails when the name is already registered, so only one instance can be
        // initialised at a time under this name.
        mbs.registerMBean(this, mBeanName);
    }
    /**
     * Строит сообщение для логгирования.
     * @param jp точка соединения
     * @return сообщение для логгирования
     */
    private String buildLog(JoinPoint jp)
    {
        Signature signature = jp.getSignature();
        StringBuilder logMessage = new StringBuilder();
        // Example: method find(id, title) called with 5 and null gives "REST invocation = [find]
        // with args [id = '5', title = null]".
        logMessage.append("REST invocation = [").append(signature.getName()).append("] with args ");
        if(signature instanceof MethodSignature)
        {
            logMessage.append('[');
            MethodSignature ms = (MethodSignature)signature;
            // Names and arguments are paired by index, one entry per argument.
            String[] parameterNames = ms.getParameterNames();
            Object[] args = jp.getArgs();
            
            for (int i = 0; i < args.length; i++)
            {
                String parameter = (args[i] == null)
                    ? "null"
                    : ('\'' + args[i].toString() + '\'');
                logMessage.append(parameterNames[i]).append(" = ").append(parameter);
                // Separator only between entries, so no trailing comma precedes the closing
                // bracket.
                if(i != args.length - 1)
                {
                    logMessage.append(", ");
                }
            }
            logMessage.append(']');
        }
        else
        {
            // Signatures without parameter names get only the argument values, e.g. "[5, null]".
            logMessage.append(Arrays.toString(jp.getArgs()));
        }
        return logMessage.toString();
    }
}
