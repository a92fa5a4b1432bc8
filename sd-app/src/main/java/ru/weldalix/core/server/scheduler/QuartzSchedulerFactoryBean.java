/*
 * Sets up Spring's Quartz scheduler factory. Quartz properties come from a cluster or non-cluster
 * classpath file, with the JDBC delegate chosen for the current database. Once the scheduler is
 * built, a listener turns every scheduler error into a call to the recovery service.
 */
package ru.weldalix.core.server.scheduler;

import java.io.IOException;
import java.util.Properties;

import javax.inject.Inject;

import org.quartz.SchedulerException;
import org.quartz.listeners.SchedulerListenerSupport;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PropertiesLoaderUtils;
import org.springframework.scheduling.quartz.SchedulerFactoryBean;

import ru.weldalix.commons.shared.FxException;
import ru.weldalix.core.server.SpringContext;
import ru.weldalix.core.server.hibernate.DDLTool;

/**
 * 
 * Класс для переопределения свойств квартца. А именно: загружает настройки
 * (кластерные или обычные) и подбирает org.quartz.jobStore.driverDelegateClass
 * под используемую СУБД
 * 
 */
public class QuartzSchedulerFactoryBean extends SchedulerFactoryBean
{
    /**
     * setQuartzProperties reads this field, so it must already be injected when Spring calls that
     * setter.
     */
    @Inject
    SpringContext springContext;

    /**
     * Установка дополнительного SchedulerListener для обработки исключений,
     * переадресация на quartzRecoveryService для попытки автовосстановления
     */
    @Override
    public void afterPropertiesSet() throws Exception
    {
        // super builds the scheduler, so the listener can be registered only after this call.
        super.afterPropertiesSet();
        super.getScheduler().getListenerManager().addSchedulerListener(new SchedulerListenerSupport()
        {
            private Logger LOG = setLogger();

            @Override
            public void schedulerError(final String msg, final SchedulerException cause)
            {
                // After logging, the recovery bean is looked up through the static SpringContext
                // on each error; executeRecovery only queues work, so this callback does not wait
                // for recovery.
                LOG.error("Scheduler exception " + cause.toString() + " message: " + msg, cause);
                ((QuartzRecoveryService) SpringContext.getInstance().getBean("quartzRecoveryService"))
                        .executeRecovery();
            }

            private Logger setLogger()
            {
                // Here this is the anonymous listener, so the logger is named after that class.
                return LoggerFactory.getLogger(this.getClass());
            }
        });
    }

    /**
     * Устанавливаем настройки Quartz
     */
    @Override
    public void setQuartzProperties(final Properties quartzProperties)
    {
        Resource resource = springContext.isCluster()
                ? new ClassPathResource("/quartz_cluster.properties")
                : new ClassPathResource("/quartz.properties");

        // putAll overwrites passed-in keys with the file's values, and the delegate class set next
        // overrides any value from either source.
        quartzProperties.putAll(getPropertiesOrThrow(resource));
        quartzProperties.setProperty("org.quartz.jobStore.driverDelegateClass", getDbDelegateClassName());
        super.setQuartzProperties(quartzProperties);
    }

    private String getDbDelegateClassName()
    {
        // Checked in the order Postgres, Oracle, MSSQL; Oracle gets the standard JDBC delegate,
        // and any other database stops configuration with FxException.
        if( DDLTool.isPostgres() )
            return "org.quartz.impl.jdbcjobstore.PostgreSQLDelegate";
        else if( DDLTool.isOracle() )
            return "org.quartz.impl.jdbcjobstore.StdJDBCDelegate";
        else if( DDLTool.isMSSQL() )
            return "org.quartz.impl.jdbcjobstore.MSSQLDelegate";
        throw new FxException("Unsupported db");
    }
    

    private Properties getPropertiesOrThrow(final Resource resource)
    {
        try
        {
            return PropertiesLoaderUtils.loadProperties(resource);
        }
        catch( IOException e)
        {
            // An IOException, such as for a missing properties file, is rethrown wrapped in
            // FxException.
            throw new FxException(e);
        }
    }

}
