package ru.weldalix.core.server.timer;

import java.util.Date;

import javax.inject.Inject;

import ru.weldalix.core.server.common.AccessorWithRawValue;
import ru.weldalix.core.server.common.SecuredAccessor;
import ru.weldalix.core.shared.IHasMetaInfo;
import ru.weldalix.core.shared.timer.Status;
import ru.weldalix.metainfo.shared.elements.Attribute;

/**
 * Общая реализация для получения значения атрибута типа обратный таймер.
 * 
 * @param <T>
 *            тип объекта с метаинформацией
 */
public abstract class AbstractBackTimerAccessor<T extends IHasMetaInfo> extends SecuredAccessor<T> implements AccessorWithRawValue<T, BackTimer>
{
    @Inject
    TimerUtils timerUtils;
    
    /**
     * Извлекает крайний срок таймера.
     *
     * @param rawValue
     *            значение атрибута
     * @param status
     *            статус таймера
     * @return крайний срок или null, если он не определён
     */
    public static Date extractDeadLine(BackTimer rawValue, Status status)
    {
        // The deadline is reported only for states where it is meaningful; a not-started or paused
        // timer has no deadline, even if one is stored.
        switch(status)
        {
            case ACTIVE :
            case STOPED :
            case EXCEED :
            {
                Long deadLineTime = rawValue.getDeadLineTime();
                // A null stored deadline gives null rather than a Date.
                return deadLineTime != null ? new Date(deadLineTime) : null;
            }
            case NOTSTARTED :
            case PAUSED :
                return null;
                
            default :
                // Any status not listed above fails loudly, so a new Status constant must be
                // handled here.
                throw new IllegalArgumentException("" + status);
        }
    }

    @Override
    protected Object internalGet(T object, Attribute attr)
    {
        BackTimer rawValue = getRawValue(object, attr);
        // Conversion to the client value is left to TimerUtils, which is handed the raw value even
        // when it is null.
        return timerUtils.convertBackTimerToDto(rawValue, object, attr);
    }

    @Override
    protected void internalSet(T object, Attribute attr, Object value) throws UnsupportedOperationException
    {
        // Timer values are read-only through accessors; they change only through the raw value
        // setters.
        throw new UnsupportedOperationException("Timer can't be modified");
    }
}
