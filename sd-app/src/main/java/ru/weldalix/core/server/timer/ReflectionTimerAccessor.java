package ru.weldalix.core.server.timer;

import org.springframework.stereotype.Component;

import ru.weldalix.commons.server.utils.ReflectionTools;
import ru.weldalix.core.shared.IHasMetaInfo;
import ru.weldalix.metainfo.shared.elements.Attribute;

/**
 * Аксессор значения атрибута типа таймер (с момента зависания), для типов сохраняемых в объект, моделируемый хибернейтом
 * (например CustomObject). Значение таймера должно быть объектом класса Timer.
 * 
 * @param <T>
 *            тип объекта с метаинформацией
 */
@Component(ReflectionTimerAccessor.NAME)
public class ReflectionTimerAccessor<T extends IHasMetaInfo> extends AbstractTimerAccessor<T>
{
    public static final String NAME = "reflectionTimerAccessor";

    /**
     * @see ru.weldalix.core.server.common.AccessorWithRawValue#getRawValue(ru.weldalix.core.shared.IHasMetaInfo,
     * Attribute)
     */
    @Override
    public Timer getRawValue(T object, Attribute attr)
    {
        // The entity property is named by the attribute code and must hold a Timer, otherwise the
        // cast fails.
        return (Timer)ReflectionTools.getProperty(object, attr.getCode());
    }

    /**
     * @see ru.weldalix.core.server.common.AccessorWithRawValue#setRawValue(ru.weldalix.core.shared.IHasMetaInfo,
     * ru.weldalix.metainfo.shared.elements.Attribute, java.lang.Object)
     */
    @Override
    public void setRawValue(T object, Attribute attr, Timer value)
    {
        // Sets the entity property named by the attribute code; the property type must accept a
        // Timer.
        ReflectionTools.setProperty(object, attr.getCode(), value);
    }

}
