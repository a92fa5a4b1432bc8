/*
 * Runs an advanced import by going through the configuration's classes in order. For each class it
 * creates a processor, autowires it and runs it, and it checks the shared task state so the run
 * can stop between classes. Messages at info, warn and error sent through its logger go both to
 * the class logger and to an in-memory text log. Errors are collected in a concurrent queue that
 * the caller reads after the run. The task state is registered under the import UUID at the start
 * and removed in a finally block, so it is cleared even when a class fails.
 */
package ru.weldalix.advimport.server.engine;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.helpers.FormattingTuple;
import org.slf4j.helpers.MessageFormatter;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Maps;

import ru.weldalix.advimport.server.AdvimportTasksState;
import ru.weldalix.advimport.shared.config.ClassConfig;
import ru.weldalix.advimport.shared.config.Config;
import ru.weldalix.advimport.shared.config.Parameter;
import ru.weldalix.core.server.SpringContext;

/**
 * Движок расширенного импорта: последовательно импортирует классы конфигурации и собирает лог и
 * ошибки импорта. Создается через new, зависимости заполняются autowireBean.
 */
public class Engine
{
    /**
     * This is the real logger that every call on the proxy logger is forwarded to.
     */
    private static final Logger LOG = LoggerFactory.getLogger(Engine.class);

    /**
     * Уровни лога, сообщения которых попадают в лог импорта
     */
    private static final Set<String> LOGGED_LEVELS = ImmutableSet.of("info", "warn", "error");

    /**
     * Параметр запуска: UUID конфигурации импорта
     */
    public static final String IMPORT_UUID = "importUuid";

    /**
     * Параметр запуска: название конфигурации импорта
     */
    public static final String IMPORT_TITLE = "importTitle";

    @Inject
    private SpringContext springContext;
    @Inject
    private AdvimportTasksState tasksState;

    private final Config config;
    /**
     * The one-argument constructor passes an empty map, so getImportUuid and getImportTitle then
     * both return null.
     */
    private final Map<String, String> params;
    /**
     * A concurrent queue, so errors can be added from several threads without extra locking.
     */
    private final Queue<Throwable> errors = new ConcurrentLinkedQueue<>();
    /**
     * StringBuffer is synchronized, so each append call is done as a whole even when several
     * threads log at once.
     */
    private final StringBuffer log = new StringBuffer();
    /**
     * Created in a field initializer, so the proxy exists before either constructor body runs; it
     * holds this Engine in order to write into its log.
     */
    private final Logger logger = createLogger();

    public Engine(Config config)
    {
        this(config, Maps.<String, String> newHashMap());
    }

    /**
     * @param config конфигурация импорта
     * @param params сведения о запуске ({@link #IMPORT_UUID}, {@link #IMPORT_TITLE})
     */
    public Engine(Config config, Map<String, String> params)
    {
        this.config = config;
        this.params = params;
    }

    public Config getConfig()
    {
        return config;
    }

    /**
     * @return ошибки, возникшие при импорте
     */
    public Queue<Throwable> getErrors()
    {
        return errors;
    }

    public String getImportTitle()
    {
        return params.get(IMPORT_TITLE);
    }

    public String getImportUuid()
    {
        return params.get(IMPORT_UUID);
    }

    /**
     * @return текст лога импорта
     */
    public String getLog()
    {
        return log.toString();
    }

    /**
     * @return логгер, сообщения которого сохраняются также в лог импорта
     */
    public Logger getLogger()
    {
        return logger;
    }

    /**
     * Запуск импорта без параметров запуска
     */
    public void run()
    {
        run(Collections.<Parameter> emptyList());
    }

    /**
     * Запуск импорта всех классов конфигурации
     * 
     * @param parameters параметры запуска
     */
    public void run(List<Parameter> parameters)
    {
        String importUuid = getImportUuid();
        // Registers the run under its UUID before any class starts, so the continue check below
        // has state to read.
        tasksState.init(importUuid);
        try
        {
            for (ClassConfig classConfig : config.getClasses())
            {
                // Checked before each class, so a stop takes effect only between classes; a class
                // that is already running finishes.
                if (!tasksState.isContinueExecution(importUuid))
                {
                    break;
                }
                ClassProcessor processor = new ClassProcessor(this, classConfig, parameters);
                // The processor is created with new, so its dependencies are injected here, before
                // run is called.
                springContext.autowireBean(processor);
                processor.run();
            }
        }
        finally
        {
            // Runs even if a processor throws; the exception still passes up to the caller after
            // the state is removed.
            tasksState.remove(importUuid);
        }
    }

    private void appendLog(String level, Object[] args)
    {
        // args[0] is the format string, and the rest are the format arguments.
        Object[] messageArgs = new Object[args.length - 1];
        System.arraycopy(args, 1, messageArgs, 0, messageArgs.length);
        // A varargs method such as info(String, Object...) reaches the proxy with all its
        // arguments packed into one array element. Unpacking it means that info("{} of {}", 3, 7)
        // gives "3 of 7" instead of formatting the array as a single value.
        if (messageArgs.length == 1 && messageArgs[0] instanceof Object[])
        {
            messageArgs = (Object[])messageArgs[0];
        }
        // arrayFormat fills the {} placeholders, and a Throwable left over after the placeholders
        // are filled is returned separately as the tuple's throwable.
        FormattingTuple tuple = MessageFormatter.arrayFormat((String)args[0], messageArgs);
        // Each line is the date, then the time, then the upper-cased level, then the message; for
        // example, the level "warn" is written as "WARN".
        log.append(String.format("%1$tF %1$tT %2$s %3$s", new Date(), level.toUpperCase(), tuple.getMessage()));
        if (null != tuple.getThrowable())
        {
            // The throwable is written through its toString, which gives the class and message but
            // no stack trace.
            log.append(": ").append(tuple.getThrowable());
        }
        log.append('\n');
    }

    private Logger createLogger()
    {
        return (Logger)Proxy.newProxyInstance(Logger.class.getClassLoader(), new Class<?>[] { Logger.class },
                new InvocationHandler()
                {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
                    {
                        // Only methods named info, warn or error whose first argument is a String
                        // are copied. Overloads that take a Marker first, and all other methods
                        // such as debug, trace or isInfoEnabled, go only to the class logger.
                        if (LOGGED_LEVELS.contains(method.getName()) && null != args && args.length > 0
                            && args[0] instanceof String)
                        {
                            appendLog(method.getName(), args);
                        }
                        try
                        {
                            // Every call, whether copied to the log or not, is forwarded to the
                            // class logger with the same arguments; this is also how calls like
                            // isInfoEnabled get their return values.
                            return method.invoke(LOG, args);
                        }
                        catch (InvocationTargetException e)
                        {
                            // Rethrows the logger's own exception instead of the reflection
                            // wrapper, so callers see what the logger threw.
                            throw e.getCause();
                        }
                    }
                });
    }
}
