/*
 * Builds log strings for action objects and hands out level-aware loggers. getLog looks up a
 * ToStringStrategy for the action's class. On a miss it generates one at runtime with Javassist,
 * as a subclass of StringFormatStrategy whose toString lists each public no-argument is/get
 * accessor, and then caches it by class. The shared ClassPool is created lazily, once. getLogger
 * caches a LevelLogger for each master/slave class pair and takes the level from the slave's Log
 * annotation or from the supplied default.
 */
package ru.weldalix.core.server.util.log;

import com.google.common.collect.Maps;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javassist.ClassClassPath;
import javassist.ClassPool;
import javassist.CtClass;
import javassist.CtNewMethod;

import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;
import org.springframework.util.ReflectionUtils;

import ru.weldalix.commons.shared.FxException;
import ru.weldalix.commons.shared.utils.Pair;
import ru.weldalix.core.shared.dispatch.AddObjectAction;
import ru.weldalix.core.shared.dispatch.EditObjectAction;
import ru.weldalix.core.shared.utils.ObjectUtils;

@Component
public class LogUtils
{
    /**
     * Matches an img tag whose src is inline base64 PNG data, so that such payloads are replaced
     * by a short placeholder in logged strings.
     */
    private static final Pattern imagePattern = Pattern.compile("<img.src=\"data:image/png;base64,.*\">");

    private static final Logger LOG = LoggerFactory.getLogger(LogUtils.class);

    /**
     * Serialises strategy generation, so two threads that miss the cache for the same class do not
     * both build a class with the same generated name.
     */
    private static final Lock LOCK = new ReentrantLock();

    /**
     * Holds the generated strategies keyed by action class. Only createStrategy fills it, and
     * nothing removes entries.
     */
    private static final Map<Class<?>, ToStringStrategy> cache = Maps.newConcurrentMap();

    /**
     * defLevel is not part of the key, so the level found on the first call for a pair is reused
     * by later calls whatever default they pass.
     */
    private static final Map<Pair<Class<?>, Class<?>>, LevelLogger> masterLoggersCache =
            Maps.newConcurrentMap();

    private static final ClassLogLevel[] EMPTY_CLASS_LOG_LEVELS = {};

    /**
     * Javassist pool, created lazily by ensurePoolInited and guarded by poolLock.
     */
    private static ClassPool pool;

    private static ReadWriteLock poolLock = new ReentrantReadWriteLock();

    public static <A> String getLog(A action)
    {
        if (action == null)
        {
            // A null action logs as a single space instead of failing.
            return " ";
        }

        ToStringStrategy strategy = cache.get(action.getClass());
        if (null == strategy)
        {
            LOCK.lock();
            try
            {
                // Checks again under the lock, because another thread may have created and cached
                // the strategy while this one waited.
                strategy = cache.get(action.getClass());
                if (null == strategy)
                {
                    strategy = createStrategy(action);
                }
            }
            finally
            {
                LOCK.unlock();
            }
        }
        String loggedString = strategy.toString(action);
        // code that replace <img> tag with base64 image content to simple text
        Matcher base64ImageMatcher = imagePattern.matcher(loggedString);
        // Without this step, inline images would put their whole base64 payload into the log.
        loggedString = base64ImageMatcher.replaceAll("<there is base64 encoded image>");
        return loggedString;
    }

    /**
     * Возвращает логгер, соответствующий заданному классу мастеру и логгируемому классу.
     * Поиск уровня логгирования соответствующего мастеру и классу осуществляется следующим образом:
     * <ul>
     *  <li> Поиск аннотации. Уровень берется из нее, если она присутствует
     *  <li> значение defLevel, соответствующее по умолчанию.
     * </ul>
     * @see Log#masterClasses
     * @param master класс-мастер
     * @param slave логгируемый класс
     * @param defLevel уровень по умолчанию
     * @return логгер с найденным уровнем
     */
    public static LevelLogger getLogger(@Nullable Class<?> master, @Nullable Class<?> slave, LogLevel defLevel)
    {
        Pair<Class<?>, Class<?>> key = Pair.create(master, slave);
        LevelLogger res = masterLoggersCache.get(key);
        if (res == null)
        {
            LogLevel level = getLevelFromAnnotation(master, slave, defLevel);
            // The logger is named after master, or after LogUtils when master is null.
            res = new LevelLogger(LoggerFactory.getLogger(master != null ? master : LogUtils.class), level);
            masterLoggersCache.put(key, res);
        }
        return res;
    }

    protected static ToStringStrategy createStrategy(final Object action)
    {
        try
        {
            ensurePoolInited();
            // The generated name is derived from the action class: for example, a.b.Foo gives
            // a.b.Foo_ToStringStrategy. This is why generation runs once per class under LOCK.
            String className = action.getClass().getName() + "_ToStringStrategy";
            LOG.info("Creating " + className);
            CtClass cc = pool.makeClass(className);
            cc.addInterface(pool.get(ToStringStrategy.class.getName()));
            // Extending StringFormatStrategy gives the generated toString access to the
            // prepareForLogging overloads it calls.
            cc.setSuperclass(pool.get(StringFormatStrategy.class.getName()));

            final StringBuilder body = new StringBuilder();

            body.append("public ");
            body.append(String.class.getName());
            body.append(" toString(");
            body.append(Object.class.getName());
            body.append(" o) {");
            body.append(action.getClass().getName());
            body.append(" obj = (");
            body.append(action.getClass().getName());
            body.append(")o;");
            // The body is a single concatenation. For a class Foo with only getId() it becomes
            // return "Foo [getId()=" + prepareForLogging(obj.getId()) + ", ]"; with a separator
            // left before the closing bracket.
            body.append("return \"");
            body.append(action.getClass().getSimpleName());
            body.append(" [");

            // doWithMethods also visits inherited methods, so accessors declared on superclasses
            // are included too.
            ReflectionUtils.doWithMethods(action.getClass(), new ReflectionUtils.MethodCallback()
            {
                @Override
                public void doWith(Method method)
                {
                    String name = method.getName();
                    if ("getClass".equals(name))
                    {
                        // do not include getClass()=%s
                        return;
                    }

                    if (!Modifier.isPublic(method.getModifiers()))
                    {
                        return;
                    }

                    // Only public methods whose names start with is or get and that take no
                    // parameters count as accessors; getClass was excluded above.
                    boolean isAccessor =
                            (name.startsWith("is") || name.startsWith("get")) && 0 == method.getParameterTypes().length;
                    if (!isAccessor)
                    {
                        return;
                    }

                    body.append(name);
                    body.append("()=\"");

                    // Add and edit actions have their values concatenated as they are, without the
                    // Map shortening that prepareForLogging does.
                    if (action instanceof AddObjectAction || action instanceof EditObjectAction)
                    {
                        body.append("+ obj.");
                    }
                    else
                    {
                        body.append("+ prepareForLogging(obj.");
                    }
                    body.append(name);
                    if (action instanceof AddObjectAction || action instanceof EditObjectAction)
                    {
                        body.append("()");
                    }
                    else
                    {
                        body.append("())");
                    }
                    body.append(" + \", ");
                }
            });

            body.append("]\";");
            body.append('}');

            String bodyStr = body.toString();
            LOG.debug(bodyStr);

            // Javassist compiles the source text here; a body that does not compile throws, and
            // the exception is wrapped below.
            cc.addMethod(CtNewMethod.make(bodyStr, cc));

            @SuppressWarnings("unchecked")
            Class<ToStringStrategy> cls = cc.toClass();
            ToStringStrategy strategy = cls.newInstance();
            // The strategy is cached only after the class has been loaded and instantiated, so a
            // failed generation leaves no entry behind.
            cache.put(action.getClass(), strategy);
            return strategy;
        }
        catch (FxException e)
        {
            // An FxException is rethrown untouched so it is not wrapped twice; any other failure
            // is wrapped in an FxException.
            throw e;
        }
        catch (RuntimeException e)
        {
            throw new FxException(e);
        }
        catch (Exception e)
        {
            throw new FxException(e);
        }
    }

    private static void ensurePoolInited()
    {
        ClassPool oldValue = null;
        // pool is read under the read lock and created under the write lock
        poolLock.readLock().lock();
        try
        {
            oldValue = pool;
        }
        finally
        {
            poolLock.readLock().unlock();
        }
        if (null == oldValue)
        {
            poolLock.writeLock().lock();
            try
            {
                // Checks again, because another thread may have created the pool between the read
                // lock being released and the write lock being acquired.
                if (null == pool)
                {
                    pool = new ClassPool(true);
                    // ClassPool(true) searches the system class path. Adding the path of
                    // ToStringStrategy also lets Javassist resolve the types of this package
                    // through that class's loader.
                    pool.appendClassPath(new ClassClassPath(ToStringStrategy.class));
                }
            }
            finally
            {
                poolLock.writeLock().unlock();
            }
        }
    }

    private static LogLevel getLevelFromAnnotation(@Nullable Class<?> master, @Nullable Class<?> slave,
            LogLevel defLevel)
    {
        // Without a slave class there is no annotation to read, so the default applies.
        if (slave == null)
        {
            return defLevel;
        }
        LogLevel level = defLevel;
        Log log = slave.getAnnotation(Log.class);
        // A class without a Log annotation yields an empty array, which leaves the default in
        // place.
        ClassLogLevel[] levels = log != null ? log.masterClasses() : EMPTY_CLASS_LOG_LEVELS;
        for (ClassLogLevel clsLevel : levels)
        {
            // Each matching entry overwrites level, so the last one wins: with entries A→DEBUG and
            // then A→INFO, and master A, the result is INFO.
            if (ObjectUtils.equals(master, clsLevel.clazz()))
            {
                level = clsLevel.level();
            }
        }
        return level;
    }
}
