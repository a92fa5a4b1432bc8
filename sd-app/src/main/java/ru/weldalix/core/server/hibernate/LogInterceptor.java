/*
 * Hibernate interceptor that logs each SQL string just before it is prepared when either of two
 * global switches is on. It always returns the SQL unchanged.
 */
package ru.weldalix.core.server.hibernate;

import org.apache.log4j.Logger;
import org.hibernate.EmptyInterceptor;
import org.springframework.stereotype.Component;

/**
 * Интерсептор для Hibernate, который умеет логировать SQL-запросы
 */
@Component
public class LogInterceptor
        extends EmptyInterceptor
        implements IInterceptor
{
    private static final long serialVersionUID = 3832674227831386257L;
    private static final Logger LOG = Logger.getLogger(LogInterceptor.class);
    
    /**
     * Mutable static flags shared by every instance and read on each statement. Either one turns
     * on SQL logging.
     */
    public static boolean DO_LOG_SQL = false;
    public static boolean DO_LOG_STACKTRACE = false;
    
    
    @Override
    public String onPrepareStatement(String sql)
    {
        if (DO_LOG_SQL || DO_LOG_STACKTRACE)
        {
            LOG.info(sql);
            LOG.info("query length = " + sql.length());
            // Logging a fresh Exception records the current call stack, which shows where the
            // query came from.
            if (DO_LOG_STACKTRACE)
                LOG.info("", new Exception());
        }
        return sql;
    }
}
