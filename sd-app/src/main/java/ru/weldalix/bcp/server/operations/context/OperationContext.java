package ru.weldalix.bcp.server.operations.context;

import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import javax.annotation.CheckForNull;
import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.weldalix.bcp.server.operations.OperationException;
import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.common.shared.utils.ISProperties;
import ru.weldalix.common.shared.utils.MapProperties;
import ru.weldalix.common.shared.utils.UnmodifiableProperties;
import ru.weldalix.core.server.SpringContext;
import ru.weldalix.core.server.events.EventService;
import ru.weldalix.core.server.events.impl.EventServiceBean;
import ru.weldalix.core.server.util.log.IChangeLog;

/**
 * Контекст содержащий переменные на протяжении выполнения бизнес-процесса. Переменные могут быть иметь начальное
 * значение установленное в конструкторе, а в дальнейшем изменено. Так же поддерживает список ошибок выполнения
 * атомрарных операций.
 */
public class OperationContext implements IBOContext
{
    private static final Logger LOG = LoggerFactory.getLogger(OperationContext.class);

    /** переменные с изначальными значениями атрибутов. */
    private IProperties initialValues;
    /** переменные с перезаписанными значениями */
    private MapProperties overrides = new MapProperties();
    /** логгер изменений */
    private IChangeLog changeLog;
    /** родительский контекст */
    @CheckForNull
    private IBOContext parentContext = null;
    /** ошибки */
    private List<OperationException> errors = null;
    /**
     * идентификатор массовой операции в рамках которой выполняется текущий бизнес процесс (если имеет место быть, иначе
     * null)
     */
    private String massOperationId;

    /**
     * Конструктор
     * @param initialValues
     */
    public OperationContext(IProperties initialValues)
    {
        // The parent is null, so this context is top-level and keeps its own error list.
        this(initialValues, null);
    }

    /**
     * Конструктор с указанием родительского контекста
     */
    public OperationContext(@Nullable IProperties initialValues, @Nullable IBOContext parentContext)
    {
        this(initialValues, null, parentContext);
    }

    /**
     * Конструктор
     *
     * @param initialValues
     * @param changeLog логгер для отслеживания изменения значений в бизнес-процессе. Если не указан (=null), то будет
     *            использоваться {@link DefaultChangeLog}
     * @param parentContext
     */
    public OperationContext(@Nullable IProperties initialValues, @Nullable IChangeLog changeLog,
        @Nullable IBOContext parentContext)
    {
        // Null initial values become IProperties.EMPTY, so later reads need no null check on
        // initialValues.
        this.initialValues = initialValues == null ? IProperties.EMPTY : initialValues;
        // The default change log uses the event locale; getEventLocale falls back to a fixed
        // locale outside Spring.
        this.changeLog = changeLog == null ? new DefaultChangeLog(getEventLocale()) : changeLog;
        this.parentContext = parentContext;
    }

    /**
     * Добавляет ошибку в список ошибок контекста. Если есть родительский контекст, ошибка передается ему. Если
     * ошибок в списке уже больше 20, ошибка выбрасывается.
     */
    @Override
    public void addError(OperationException e) throws OperationException
    {
        // With a parent, errors are only forwarded and this context's own list stays null;
        // getErrors follows the same rule, so errors are collected once, in the top context.
        if (null != parentContext)
        {
            parentContext.addError(e);
        }
        // иначе добавим ошибку в список
        else
        {
            errors = errors == null ? new ArrayList<OperationException>() : errors;
            // не сообщаем об ошибках в контексте больше 20 иначе исключение
            if (errors.size() > 20)
            {
                // The check runs before add, so sizes 0 to 20 still accept and 21 errors are
                // stored; the 22nd is thrown to the caller instead of being recorded.
                throw e;
            }
            errors.add(e);
        }
    }

    public IChangeLog getChangeLog()
    {
        return changeLog;
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<? extends OperationException> getErrors()
    {
        // A top context with no errors returns the immutable empty list, so callers must not add
        // to the result.
        return parentContext != null ? parentContext.getErrors()
                : (errors != null ? errors : Collections.EMPTY_LIST);
    }

    @Override
    public IProperties getInitialValues()
    {
        return new UnmodifiableProperties(initialValues);
    }

    public String getMassOperationId()
    {
        return massOperationId;
    }

    public IProperties getOverrideValues()
    {
        return new UnmodifiableProperties(overrides);
    }

    public IBOContext getParentContext()
    {
        return parentContext;
    }

    /*
     * (non-Javadoc)
     *
     * @see ru.weldalix.bcp.server.operations.context.IBOContext#getProperty(java.lang.String)
     */
    @Override
    @SuppressWarnings("unchecked")
    public <T> T getProperty(String name)
    {
        // An override shadows the initial value with the same name; initial values themselves are
        // never changed.
        return overrides.hasProperty(name)
                ? (T)overrides.getProperty(name)
                : initialValues.<T>getProperty(name);
    }

    @Override
    public <T> T getProperty(String name, T defaultValue)
    {
        // Presence is decided by hasProperty, not by a null value, so a present property returns
        // its stored value even when that value is null.
        return hasProperty(name) ? this.<T>getProperty(name) : defaultValue;
    }

    @Override
    public boolean hasProperty(String name)
    {
        return overrides.hasProperty(name) || initialValues.hasProperty(name);
    }

    @Override
    public boolean isTop()
    {
        return parentContext == null;
    }

    @Override
    public Set<String> propertyNames()
    {
        // A live union view of both name sets; a name present in both appears once.
        return Sets.union(initialValues.propertyNames(), overrides.propertyNames());
    }

    @Override
    public void removeProperty(String name)
        throws UnsupportedOperationException
    {
        // Throws whenever the name has an initial value, even if it also has an override; only
        // names that exist solely as overrides can be removed.
        if (initialValues.hasProperty(name))
            throw new UnsupportedOperationException("there is not allowed to remove initial value");
        overrides.removeProperty(name);
    }

    @Override
    public void setAll(ISProperties other)
    {
        // Bulk values go to overrides only, like setProperty.
        overrides.setAll(other);
    }

    public void setChangeLogger(IChangeLog changeLog)
    {
        this.changeLog = changeLog;
    }

    public void setMassOperationId(String massOperationId)
    {
        this.massOperationId = massOperationId;
    }

    @Override
    public <T> void setProperty(String name, @Nullable T value)
    {
        // The guard keeps the message string from being built when debug logging is off.
        if (LOG.isDebugEnabled())
        {
            LOG.debug("Set property '" + name + "' = '" + value + "'");
        }
        overrides.setProperty(name, value);
    }

    /**
     * Возвращает локаль для события
     *
     * @return локаль события
     */
    private Locale getEventLocale()
    {
        SpringContext ctx = SpringContext.getInstance();
        // When SpringContext.getInstance returns null, the default event locale is used, so a
        // context can be built without the application context.
        return ctx != null
            ? ctx.getBean("eventServiceBean", EventService.class).getEventLocale()
            : EventServiceBean.DEFAULT_EVENT_LOCALE;
    }
}
