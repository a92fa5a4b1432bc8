package ru.weldalix.core.server.timer;

import org.springframework.stereotype.Component;

import ru.weldalix.commons.server.utils.ReflectionTools;
import ru.weldalix.core.shared.IHasMetaInfo;
import ru.weldalix.metainfo.shared.elements.Attribute;

/**
 * Аксессор значения атрибута типа таймер, для типов сохраняемых в объект, моделируемый хибернейтом (например
 * CustomObject). Значение таймера должно быть объектом класса BackTimer.
 * 
 * @param <T>
 *            тип объекта с метаинформацией
 */
@Component(ReflectionBackTimerAccessor.NAME)
public class ReflectionBackTimerAccessor<T extends IHasMetaInfo> extends AbstractBackTimerAccessor<T>
{
    public static final String NAME = "reflectionBackTimerAccessor";

    /**
     * @see ru.weldalix.core.server.common.AccessorWithRawValue#getRawValue(ru.weldalix.core.shared.IHasMetaInfo,
     * Attribute)
     */
    @Override
    public BackTimer getRawValue(T object, Attribute attr)
    {
        // Reads the mapped entity property whose name equals the attribute code; the value must be
        // a BackTimer or the cast fails.
        return (BackTimer)ReflectionTools.getProperty(object, attr.getCode());
    }

    /**
     * @see ru.weldalix.core.server.common.AccessorWithRawValue#setRawValue(ru.weldalix.core.shared.IHasMetaInfo,
     * Attribute, Object)
     */
    @Override
    public void setRawValue(T object, Attribute attr, BackTimer value)
    {
        // The entity must have a property named after the attribute code that accepts a BackTimer.
        ReflectionTools.setProperty(object, attr.getCode(), value);
    }

}
