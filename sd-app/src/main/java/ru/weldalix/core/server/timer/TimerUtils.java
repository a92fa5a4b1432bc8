/*
 * Computes the live state of countdown timers kept in object attributes: elapsed time, remaining
 * allowance, deadline and a DTO for display. The attribute type's "definition" property names a
 * timer definition, which lists the attributes holding time zone, service calendar and resolution
 * time; getTimerContext reads these into an immutable TimerContext, either from current values or
 * from old values in an operation context. Elapsed time comes from a TimerStrategy chosen by the
 * definition's time metric. Allowance and deadline are then derived by comparing elapsed time with
 * the resolution interval.
 */
package ru.weldalix.core.server.timer;

import com.google.common.base.Function;
import com.google.common.base.Preconditions;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;

import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import ru.weldalix.bcp.server.operations.OperationException;
import ru.weldalix.bcp.server.operations.OperationHelper;
import ru.weldalix.bcp.server.operations.context.IHasObjectBOContext;
import ru.weldalix.common.shared.utils.DateTimeInterval;
import ru.weldalix.core.server.catalog.servicetime.ServiceTimeCatalogItem;
import ru.weldalix.core.server.catalog.servicetime.ServiceTimeCatalogUtils;
import ru.weldalix.core.server.catalog.timezone.TimeZoneCatalogItem;
import ru.weldalix.core.server.catalog.timezone.TimeZoneCatalogItemImpl;
import ru.weldalix.core.server.common.AccessorHelper;
import ru.weldalix.core.server.timing.calculate.ITimingCalculator;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.shared.IHasMetaInfo;
import ru.weldalix.core.shared.ITitled;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.timer.BackTimerDto;
import ru.weldalix.core.shared.timer.Status;
import ru.weldalix.core.shared.timer.definition.TimerDefinition;
import ru.weldalix.core.shared.timer.definition.TimerDefinition.TimeMetric;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.AttributeType;
import ru.weldalix.metainfo.shared.elements.MetaClass;

/**
 * Утилиты для работы с таймерами.
 */
@Component
public class TimerUtils
{
    /**
     * Контекст таймера, описывающий параметры для вычисление его текущего состояния
     * 
     */
    public static class TimerContext
    {
        /**
         * May be null when the object has no time zone value; getTimeZone dereferences it, so
         * callers that tolerate gaps can test isTimeZoneNull first.
         */
        private final TimeZoneCatalogItem timeZone;
        private final ServiceTimeCatalogItem serviceTime;
        /**
         * Filled only for the FLOAT metric by both getTimerContext variants; when null,
         * getAllowance returns null and the deadline falls back to just before now.
         */
        private final DateTimeInterval resolutionTime;

        /**
         * Private, so contexts are built only by TimerUtils through the getTimerContext methods.
         */
        private TimerContext(TimeZoneCatalogItem timeZone, ServiceTimeCatalogItem serviceTime,
            DateTimeInterval resolutionTime)
        {
            this.timeZone = timeZone;
            this.serviceTime = serviceTime;
            this.resolutionTime = resolutionTime;
        }
        
        public DateTimeInterval getResolutionTime()
        {
            return resolutionTime;
        }
        
        public ServiceTimeCatalogItem getServiceTime()
        {
            return serviceTime;
        }
        
        public TimeZone getTimeZone()
        {
            return timeZone.getTimeZone();
        }
        
        public boolean isTimeZoneNull()
        {
            return timeZone == null;
        }
        
        @Override
        public String toString()
        {
            return "TimerContext [timeZone=" + timeZone + ", serviceTime=" + serviceTime + ", resolutionTime="
                    + resolutionTime + "]";
        }
    }

    /**
     * Стратегия расчёта истёкшего времени с точки зрения метрики таймера
     * 
     */
    public interface TimerStrategy
    {
        /**
         * Returns total elapsed milliseconds: the stored elapsed value plus, for an active timer,
         * the segment since its last start.
         */
        Long getValue(TimerContext ctx, AbstractTimer value);
    }

    /**
     * Counts wall-clock time: for example, stored elapsed 60000 ms on a timer started 30000 ms ago
     * and still ACTIVE gives 90000; any other status returns the stored 60000 unchanged.
     */
    private static class AstroTimerStrategy implements TimerStrategy
    {
        @Override
        public Long getValue(TimerContext ctx, AbstractTimer value)
        {
            if (!Status.ACTIVE.equals(value.getStatus()))
            {
                return value.getElapsed();
            }
            return value.getElapsed() + System.currentTimeMillis() - value.getStartTime();
        }
    }

    /**
     * Non-static inner class because it needs the injected serviceTimeUtils, which is why it is
     * held in an instance field rather than a static constant.
     */
    private class ServiceTimerStrategy implements TimerStrategy
    {
        @Override
        public Long getValue(TimerContext ctx, AbstractTimer value)
        {
            if (!Status.ACTIVE.equals(value.getStatus()))
            {
                return value.getElapsed();
            }
            // The running segment is measured from the last start time to now by a calculator
            // bound to the context's time zone and service calendar, so only service time is added
            // to the stored elapsed value.
            ITimingCalculator calculator = serviceTimeUtils.getCalculator(ctx.getTimeZone(), ctx.getServiceTime());
            calculator.setStartDate(new Date(value.getStartTime()));
            calculator.setEndDate(new Date());
            return value.getElapsed() + calculator.getServiceTime();
        }
    }

    /**
     * Stateless, so a single shared instance serves every attribute with the ASTRO metric.
     */
    private static final TimerStrategy ASTRO_TIMER_STRATEGY = new AstroTimerStrategy();

    private static final Logger LOG = LoggerFactory.getLogger(TimerUtils.class);

    /**
     * Used by the strategies and by the private deadline calculation; getCalculator uses the
     * second field of the same type below.
     */
    @Inject
    protected ServiceTimeCatalogUtils serviceTimeUtils;

    @Inject
    ServiceTimeCatalogUtils serviceTimeCatUtils;

    @Inject
    protected MetainfoService metainfoService;

    @Inject
    protected AccessorHelper accessorHelper;

    @Inject
    protected OperationHelper operationHelper;

    @Inject
    MessageFacade messages;

    private final TimerStrategy serviceTimerStrategyInstance = new ServiceTimerStrategy();

    /**
     * Рассчитывает остаток времени на случай если таймер находится в статусе, я бы даже скаазал, устойчивом
     * состоянии.
     * 
     */
    public Long getAllowance(Attribute attr, BackTimer rawValue, Status status, TimerContext timerContext)
    {
        // Stable statuses return fixed values; only stopped, paused and active timers need the
        // resolution interval. Example: resolution 14400000 ms and elapsed 15000000 ms give 0 for
        // PAUSED (clamped) but -600000 for ACTIVE.
        switch (status)
        {
            case EXCEED:
                return 0L;
            case NOTSTARTED:
                return null;
            case STOPED:
            case PAUSED:
            {
                if (timerContext.getResolutionTime() == null)
                {
                    return null;
                }
                // Истекшее время необходимо использовать с учётом фактора паузы, таймер может быть на паузе.
                Long allowance = (timerContext.getResolutionTime().toMiliseconds() - getElapsed(attr, rawValue,
                        timerContext));
                // A stopped or paused timer never reports a negative remainder.
                return allowance < 0L ? 0L : allowance;
            }
            case ACTIVE:
            {
                if (timerContext.getResolutionTime() == null)
                {
                    return null;
                }
                // For an active timer this includes the running segment since its last start.
                Long elapsed = getElapsed(attr, rawValue, timerContext);
                // A resolution time is present here; the remainder may be negative.
                return timerContext.getResolutionTime().toMiliseconds() - elapsed;
            }
            default:
                // Reached only by a status constant not listed above.
                throw new IllegalArgumentException(status + ""); // покрываем угол compile'ра
        }
    }

    /**
     * Builds the context itself: only ACTIVE uses check=true, so a running timer with unfilled
     * attributes raises OperationException, while stopped or paused timers accept missing values.
     */
    public Long getAllowance(Object object, Attribute attribute, BackTimer rawValue, Status status)
    {
        TimerContext timerContext = null;
        switch (status)
        {
            case EXCEED:
                return 0L;
            case NOTSTARTED:
                return null;
            case STOPED:
            case PAUSED:
                timerContext = getTimerContext(false, object, attribute);
                break;
            case ACTIVE:
                timerContext = getTimerContext(true, object, attribute);
                break;
            default:
                break;
        }
        // A null context means the attribute has no timer definition, reported as zero remaining.
        if (timerContext == null)
            return 0L;
        return getAllowance(attribute, rawValue, status, timerContext);
    }

    /**
     * Получить желаемое ld время в миллисекунда, время, к которому необходимо доиспонить операцию, при условии что
     * свойство сменит своё значение на переданное.
     * 
     * @param object
     *            объект для расчёта
     * @param attr
     *            свойство по которому идёт расчёт
     * @param timer
     *            текущее значение таймера {@link BackTimer}
     * @param forStatus
     *            статус, для которого производится расчёт
     * @return ld время в миллисекундах.
     * @throws UnsupportedOperationException
     *             в случае неизвестного состояния таймера
     */
    public Long getDeadLine(Object object, Attribute attr, BackTimer timer, Status forStatus)
    {
        // Projects the deadline from the timer's own recorded start time.
        return getDeadLine(object, attr, timer, forStatus, new Date(timer.getStartTime()));
    }

    public Long getDeadLine(Object object, Attribute attr, BackTimer timer, Status forStatus, Date forStartTime)
    {
        // Terminal statuses keep their stored deadline and non-running ones have none; only ACTIVE
        // computes a new one.
        switch (forStatus)
        {
            case EXCEED:
            case STOPED:
                // такой таймер нельзя запустить, он находится в конечном состоянии
                return timer.getDeadLineTime();
            case NOTSTARTED:
            case PAUSED:
                // такой таймер не имеет ld
                return null;
            case ACTIVE:
            {
                // таймер можно запустить, это не конечный статус
                TimerContext timerContext = getTimerContext(true, object, attr);
                // Null only when the attribute has no timer definition.
                if (timerContext == null)
                {
                    return 0L;
                }
                return getDeadLine(timer, timerContext, forStartTime);
            }
            default:
                throw new UnsupportedOperationException(timer.getStatus() + "");
        }
    }

    /**
     * Получает значение истёкшего времени выполнения. Стратегию необходимо подбирать исходя из типа атрибута.
     */
    public Long getElapsed(Attribute attribute, AbstractTimer timer, TimerContext timerContext)
    {
        // A null context, from an attribute without a timer definition, counts as nothing elapsed.
        if (timerContext == null)
        {
            return 0L;
        }
        return getTimerStrategy(attribute).getValue(timerContext, timer);
    }
    
    /**
     * Reads the context without the filled-attribute check, so missing settings arrive as nulls.
     */
    public Long getElapsed(Object obj, Attribute attribute, AbstractTimer timer) 
    {
        return getElapsed(attribute, timer, getTimerContext(obj, attribute));
    }

    /**
     * Получить настройки таймера.
     * 
     * @param check
     *            флаг производить ли проверку на заполненность атрибутов
     */
    public TimerContext getTimerContext(boolean check, Object object, Attribute attribute)
    {
        // Without a definition there is nothing to read, and callers treat the null result as a
        // zero value.
        TimerDefinition timerDef = getTimerDefinition(attribute);
        if (timerDef == null)
            return null;

        TimeMetric metric = timerDef.getTimeMetric();
        TimeZoneCatalogItem timeZone = null;
        ServiceTimeCatalogItem serviceTime = null;
        DateTimeInterval resolutionTime = null;

        // Collects codes of unfilled attributes, at most one per setting read below.
        List<String> err = Lists.newArrayListWithExpectedSize(3);
        timeZone = (TimeZoneCatalogItem)accessorHelper.getAttributeValueWithoutPermission(object,
            timerDef.getTimeZoneAttribute());
        if (timeZone == null)
        {
            err.add(timerDef.getTimeZoneAttribute());
        }
        // ASTRO needs only the time zone, SERVICE adds the service calendar, and FLOAT adds both
        // the calendar and the resolution time.
        if (metric == TimeMetric.FLOAT || metric == TimeMetric.SERVICE)
        {
            serviceTime = (ServiceTimeCatalogItem)accessorHelper.getAttributeValueWithoutPermission(object,
                timerDef.getServiceTimeAttribute());
            if (serviceTime == null)
            {
                err.add(timerDef.getServiceTimeAttribute());
            }
        }

        if (metric == TimeMetric.FLOAT)
        {
            resolutionTime = (DateTimeInterval)accessorHelper.getAttributeValueWithoutPermission(object,
                timerDef.getResolutionTimeAttribute());
            if (resolutionTime == null)
            {
                err.add(timerDef.getResolutionTimeAttribute());
            }
        }

        // With check=false the missing values are simply left null in the returned context.
        if (check && !err.isEmpty())
        {
            MetaClass mc = metainfoService.getMetaClass(object);
            // Attribute codes are turned into titles through the object's metaclass and joined
            // into one string for the message.
            String attrs = ITitled.TITLE_JOINER.apply(Collections2.transform(err,
                (Function)new MetaClass.AttributeExtractor(mc)));
            // The plural or singular message key is chosen by the number of missing attributes;
            // the arguments are the joined titles and the timer attribute's title.
            throw new OperationException(messages.getMessage(
                err.size() > 1 ? "timerUtils.attrsMustBeFilled" : "timerUtils.attrMustBeFilled", attrs,
                attribute.getTitle()), true);
        }

        TimerContext timerContext = new TimerContext(timeZone, serviceTime, resolutionTime);
        if (LOG.isDebugEnabled())
        {
            LOG.debug(timerContext.toString());
        }
        return timerContext;
    }

    /**
     * Получить настройки таймера.
     */
    public TimerContext getTimerContext(IHasObjectBOContext<IHasMetaInfo> ctx, MetaClass metaClass,
        TimerDefinition timerDefinition)
    {
        // Uses values as they were before the current operation changed them; unlike the other
        // overload it never checks for unfilled attributes.
        TimeZoneCatalogItem timeZone =
            getOldValue(ctx, metaClass, timerDefinition.getTimeZoneAttribute());

        // Read for SERVICE and FLOAT, matching the metrics that need a calendar.
        ServiceTimeCatalogItem serviceTime =
            TimeMetric.ASTRO.equals(timerDefinition.getTimeMetric()) ? null : (ServiceTimeCatalogItem)getOldValue(ctx,
                metaClass, timerDefinition.getServiceTimeAttribute());

        DateTimeInterval resolutionTime =
            TimeMetric.FLOAT.equals(timerDefinition.getTimeMetric()) ? (DateTimeInterval)getOldValue(ctx, metaClass,
                timerDefinition.getResolutionTimeAttribute()) : null;

        TimerContext timerContext = new TimerContext(timeZone, serviceTime, resolutionTime);
        if (LOG.isDebugEnabled())
        {
            LOG.debug(timerContext.toString());
        }
        return timerContext;
    }

    /**
     * Получить описание таймера
     * 
     * @param attr
     *            атрибут для которого запрашиваем описание таймера
     */
    public TimerDefinition getTimerDefinition(Attribute attr)
    {
        return getTimerDefinition(attr.getType());
    }

    /**
     * Получить описание таймера
     */
    public TimerDefinition getTimerDefinition(AttributeType type)
    {
        // The type's "definition" property holds the code by which metainfoService finds the
        // definition.
        String timerDefinitionCode = (String)type.getProperty("definition");
        return metainfoService.getTimerDefinition(timerDefinitionCode);
    }

    /**
     * Возвращает true если нужно перерасчитывать таймер.
     * 
     */
    public boolean needRecalc(IHasObjectBOContext<IHasMetaInfo> ctx, MetaClass metaClass,
        TimerDefinition timerDefinition)
    {
        // Recalculation is needed when any attribute that the metric reads into the context has
        // changed, checked in the same order as getTimerContext reads them.
        if (ctx.getChangeLog().isChanged(metaClass.getAttribute(timerDefinition.getTimeZoneAttribute())))
        {
            return true;
        }

        if (!TimeMetric.ASTRO.equals(timerDefinition.getTimeMetric())
            && ctx.getChangeLog().isChanged(metaClass.getAttribute(timerDefinition.getServiceTimeAttribute())))
        {
            return true;
        }
        if (TimeMetric.FLOAT.equals(timerDefinition.getTimeMetric())
            && ctx.getChangeLog().isChanged(metaClass.getAttribute(timerDefinition.getResolutionTimeAttribute())))
        {
            return true;
        }
        // A change of the object's "metaClass" attribute counts only when the definition names a
        // resolution time attribute.
        if (null == timerDefinition.getResolutionTimeAttribute())
        {
            return false;
        }
        return ctx.getChangeLog().isChanged(metaClass.getAttribute("metaClass"));
    }
    
    /**
     * Обновляет значение таймера в зависимости от текущего состояния
     */
    public void updateBackTimer(IUUIDIdentifiable obj, BackTimer timer, TimerDefinition td, long serviceTime, long elapsed)
    {
        // Restarts the countdown at the current moment: the start time becomes now, elapsed is
        // stored as given, and the deadline becomes the point where serviceTime milliseconds of
        // service time have passed from now on the object's calendar.
        ITimingCalculator calc = getCalculator(obj, td);
        Date startDate = new Date();
        calc.setStartDate(startDate);
        calc.setServiceTime(serviceTime);
        timer.setStartTime(startDate.getTime());
        timer.setElapsed(elapsed);
        timer.setDeadLineTime(calc.getServiceEndDate().getTime());
    }
    
    /**
     * Читает старое значение атрибута из бизнес-объекта.
     */
    @SuppressWarnings("unchecked")
    protected <T> T getOldValue(IHasObjectBOContext<IHasMetaInfo> ctx, MetaClass metaClass, String attr)
    {
        // Definitions may leave an attribute code unset, and then there is no old value to read.
        if (null == attr)
        {
            return null;
        }
        Attribute attribute = metaClass.getAttribute(attr);
        return (T)operationHelper.getOldValue(ctx, attribute);
    }

    /**
     * Получить настройки таймера из текущих значений атрибутов
     * 
     * @param object
     *            объект для расчёта
     * @param attribute
     *            свойство по которому идёт расчёт
     */
    protected TimerContext getTimerContext(Object object, Attribute attribute)
    {
        return getTimerContext(false, object, attribute);
    }

    /**
     * Возвращает {@link TimerStrategy} в соответствии со значением аттрибута {@link TimeMetric}
     */
    protected TimerStrategy getTimerStrategy(Attribute attr)
    {
        TimerDefinition timerDefinition = getTimerDefinition(attr);
        // The metric decides whether running time is counted on the wall clock or on the service
        // calendar.
        switch (timerDefinition.getTimeMetric())
        {
            case ASTRO:
                return ASTRO_TIMER_STRATEGY;
            case SERVICE:
            case FLOAT:
                return serviceTimerStrategyInstance;
            default:
                throw new UnsupportedOperationException(timerDefinition.getTimeMetric() + "");
        }
    }
    
    /**
     * Reads the time zone and service calendar from the object's current attribute values and
     * pairs them in a calculator.
     */
    private ITimingCalculator getCalculator(IUUIDIdentifiable obj, TimerDefinition td)
    {
        TimeZoneCatalogItemImpl timeZoneCI = (TimeZoneCatalogItemImpl) accessorHelper.getAttributeValue(obj, td.getTimeZoneAttribute());
        ServiceTimeCatalogItem serviceTimeCI = (ServiceTimeCatalogItem) accessorHelper.getAttributeValue(obj, td.getServiceTimeAttribute());
        ITimingCalculator calc = serviceTimeCatUtils.getCalculator(timeZoneCI.getTimeZone(), serviceTimeCI);
        
        return calc;
    }

    /*
     * Рассчитывает ld, учитывается стратегия расчёта таймера и текущее его значение.
     */
    private Long getDeadLine(BackTimer timer, TimerContext ctx, Date startTime)
    {
        // An exceeded timer keeps the deadline it already has.
        if (timer.getStatus() == Status.EXCEED)
        {
            // нет смыла считать, таймер уже на ld
            return timer.getDeadLineTime();
        }
        DateTimeInterval interval = ctx.getResolutionTime();
        Preconditions.checkNotNull(timer, "timer can't be null");
        // Without a resolution interval the deadline is placed one millisecond before now, so it
        // already reads as passed.
        if (null == interval)
        {
            // Трудно поверить что можно вызвать эту операцию имею время или
            // сервисный таймер без указания затронутого времени, в любом случае
            // возбуждаем исключение или считаем нулём времени сутки? час? минуту?
            return System.currentTimeMillis() - 1;
        }
        // Remaining budget, for example interval 28800000 ms minus elapsed 3000000 ms gives
        // 25800000 ms still to spend.
        long diff = interval.toMiliseconds() - timer.getElapsed();
        // A budget already used up gets the same deadline of one millisecond before now.
        if (diff < 0L)
        {
            // Упс, таймер уже прошёл, исключение или считаем нулём времени сутки? час? минуту?
            return System.currentTimeMillis() - 1;
        }
        // The remaining budget is laid onto the service calendar from the given start, so the
        // deadline is when that much service time has passed.
        ITimingCalculator calculator = serviceTimeUtils.getCalculator(ctx.getTimeZone(), ctx.getServiceTime());
        calculator.setStartDate(startTime);
        calculator.setServiceTime(diff);
        return calculator.getServiceEndDate().getTime();
    }

    /**
     * Конвертирует значение таймера в DTO-объект.
     */
    public BackTimerDto convertBackTimerToDto(BackTimer rawValue, Object object, Attribute attr)
    {
        // An unset timer value has no display form.
        if (null == rawValue)
        {
            return null;
        }
        Status status = rawValue.getStatus();

        Long deadLine = rawValue.getDeadLineTime();
        Date deadLineTime = null;
        if (null != deadLine)
        {
            // An active timer whose stored deadline has passed is shown as EXCEED, which also
            // makes the allowance below 0, without changing the stored value.
            if (Status.ACTIVE.equals(status) && deadLine < System.currentTimeMillis())
            {
                status = Status.EXCEED;
            }
            deadLineTime = AbstractBackTimerAccessor.extractDeadLine(rawValue, status);
        }
        else if (Status.PAUSED == status)
        {
            // A paused timer has no stored deadline, so it shows the deadline it would reach if
            // resumed now.
            deadLineTime = new Date(getDeadLine(object, attr, rawValue, Status.ACTIVE, new Date()));
        }
        // Uses the possibly adjusted status, so the allowance agrees with the status shown.
        Long allowance = getAllowance(object, attr, rawValue, status);

        return new BackTimerDto(status, deadLineTime, allowance);
    }
}
