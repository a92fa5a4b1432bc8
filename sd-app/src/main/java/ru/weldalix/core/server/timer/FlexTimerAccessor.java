package ru.weldalix.core.server.timer;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.flex.HasFlexes;
import ru.weldalix.metainfo.shared.elements.Attribute;

/**
 * Аксессор значения атрибута типа таймер (с момента зависания), значение хранится в свойствах объекта.
 * 
 * @param <T>
 *            тип объекта с метаинформацией
 */
@Component(FlexTimerAccessor.NAME)
public class FlexTimerAccessor<T extends HasFlexes> extends AbstractTimerAccessor<T>
{
    public static final String NAME = "flexTimerAccessor";

    /**
     * @see ru.weldalix.core.server.common.AccessorWithRawValue#getRawValue(ru.weldalix.core.shared.IHasMetaInfo,
     * Attribute)
     */
    @Override
    public Timer getRawValue(T object, Attribute attr)
    {
        // Reads the flex property named by the attribute code; anything that is not a Timer causes
        // a ClassCastException.
        return (Timer)object.getFlexes().getProperty(attr.getCode());
    }

    /**
     * @see ru.weldalix.core.server.common.AccessorWithRawValue#setRawValue(ru.weldalix.core.shared.IHasMetaInfo,
     * ru.weldalix.metainfo.shared.elements.Attribute, java.lang.Object)
     */
    @Override
    public void setRawValue(T object, Attribute attr, Timer value)
    {
        // Writes the flex property under the attribute code without any conversion.
        object.getFlexes().setProperty(attr.getCode(), value);
    }

}
