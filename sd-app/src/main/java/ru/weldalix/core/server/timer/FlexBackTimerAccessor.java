package ru.weldalix.core.server.timer;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.flex.HasFlexes;
import ru.weldalix.metainfo.shared.elements.Attribute;

/**
 * Аксессор значения атрибута типа обратный таймер, значение хранится в свойствах объекта.
 * 
 * @param <T>
 *            тип объекта с метаинформацией
 */
@Component(FlexBackTimerAccessor.NAME)
public class FlexBackTimerAccessor<T extends HasFlexes> extends AbstractBackTimerAccessor<T>
{
    public static final String NAME = "flexBackTimerAccessor";

    /**
     * @see ru.weldalix.core.server.common.AccessorWithRawValue#getRawValue(ru.weldalix.core.shared.IHasMetaInfo,
     * Attribute)
     */
    @Override
    public BackTimer getRawValue(T object, Attribute attr)
    {
        // The value is stored in the object's flex properties under the attribute code; the cast
        // fails if something other than a BackTimer is stored there.
        return (BackTimer)object.getFlexes().getProperty(attr.getCode());
    }

    /**
     * @see ru.weldalix.core.server.common.AccessorWithRawValue#setRawValue(ru.weldalix.core.shared.IHasMetaInfo,
     * Attribute, Object)
     */
    @Override
    public void setRawValue(T object, Attribute attr, BackTimer value)
    {
        // Stores the value as it is, null included, under the attribute code.
        object.getFlexes().setProperty(attr.getCode(), value);
    }

}
