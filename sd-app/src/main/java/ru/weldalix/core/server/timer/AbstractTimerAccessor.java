/*
 * Reads a timer attribute and turns it into a TimerDto of status and elapsed time, and refuses
 * writes. Subclasses supply getRawValue and setRawValue for the actual storage. A read takes a
 * timer context from TimerUtils and computes the elapsed time from it. If that computation throws
 * a NullPointerException, the context is checked for a missing time zone, service time or
 * resolution time. When any of these is missing, a user-facing FxException naming those attributes
 * is thrown in place of the NPE.
 */
package ru.weldalix.core.server.timer;

import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;

import java.util.List;

import javax.inject.Inject;

import ru.weldalix.commons.shared.FxException;
import ru.weldalix.core.server.common.AccessorWithRawValue;
import ru.weldalix.core.server.common.SecuredAccessor;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.shared.IHasMetaInfo;
import ru.weldalix.core.shared.ITitled;
import ru.weldalix.core.shared.timer.TimerDto;
import ru.weldalix.core.shared.timer.definition.TimerDefinition;
import ru.weldalix.core.shared.timer.definition.TimerDefinition.TimeMetric;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.MetaClass;

/**
 * Общая реализация для получения значения атрибута типа таймер.
 * 
 * @param <T>
 *            тип объекта с метаинформацией
 */
public abstract class AbstractTimerAccessor<T extends IHasMetaInfo> extends SecuredAccessor<T> implements AccessorWithRawValue<T, Timer>
{
    @Inject
    TimerUtils timerUtils;
    @Inject
    MessageFacade messages;
    
    @Override
    protected Object internalGet(T object, Attribute attr)
    {
        Timer rawValue = getRawValue(object, attr);
        // An unset attribute reads as null rather than as a DTO.
        if(null == rawValue)
            return null;
        TimerUtils.TimerContext timerContext = timerUtils.getTimerContext(false, object, attr);
        try
        {
            return new TimerDto(rawValue.getStatus(), timerUtils.getElapsed(attr, rawValue, timerContext));
        }
        catch(NullPointerException e)
        {
            // If the check finds nothing missing, it returns normally and the original NPE is
            // rethrown.
            createCorrectException(object, attr, timerContext);
            throw e;
        }
    }

    @Override
    protected void internalSet(T object, Attribute attr, Object value) throws UnsupportedOperationException
    {
        // Writes through this accessor always fail; the raw value changes only through
        // setRawValue.
        throw new UnsupportedOperationException("Timer can't be modified");
    }

    /**
     * Бросает уведомительный Exception (для пользователя), содержащий информацию об отсутствии значений доп. полей атрибута
     * типа таймер. Если такие значения отсутствуют, вместо NPE, перехваченного в {@link #internalGet(Object, Attribute)},
     * пользователю пробрасывается это исключение.
     * 
     * @param object
     *            объект, над которым вызывается get
     * @param attr
     *            таймер
     * @param timerContext
     *            значения дополнительных полей
     */
    private void createCorrectException(T object, Attribute attr, TimerUtils.TimerContext timerContext)
    {
        TimerDefinition timerDef = timerUtils.getTimerDefinition(attr);
        TimeMetric metric = timerDef.getTimeMetric();
        // At most three attribute codes can be collected, one for each check below.
        List<String> err = Lists.newArrayListWithExpectedSize(3);
        if(timerContext.isTimeZoneNull())
        {
            err.add(timerDef.getTimeZoneAttribute());
        }
        // Service time is required for FLOAT and SERVICE metrics, resolution time only for FLOAT,
        // and the time zone for every metric.
        if((metric == TimeMetric.FLOAT || metric == TimeMetric.SERVICE) && timerContext.getServiceTime() == null)
        {
            err.add(timerDef.getServiceTimeAttribute());
        }
        if(metric == TimeMetric.FLOAT && timerContext.getResolutionTime() == null)
        {
            err.add(timerDef.getResolutionTimeAttribute());
        }
        if(!err.isEmpty())
        {
            MetaClass mc = metainfoService.getMetaClass(object);
            // Collected codes are resolved to attributes of the object's metaclass and joined by
            // their titles.
            String attrs = ITitled.TITLE_JOINER.apply(Collections2.transform(err, new MetaClass.AttributeExtractor(mc)));
            // The key depends on the count. For example, a missing time zone and service time give
            // two titles and the plural key attrsMustBeFilled.
            String msg = messages.getMessage(err.size() > 1 ? "timerUtils.attrsMustBeFilled" : "timerUtils.attrMustBeFilled", attrs, attr.getTitle());
            throw new FxException(msg, true);
        }
    }
}
