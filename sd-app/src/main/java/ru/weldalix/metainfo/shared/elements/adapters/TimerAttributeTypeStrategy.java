/*
 * Gives an attribute type's timer definition code as a typed String, stored in the base class's
 * property store.
 */
package ru.weldalix.metainfo.shared.elements.adapters;

import ru.weldalix.metainfo.shared.elements.AttributeType;
import ru.weldalix.metainfo.shared.elements.TimerAttributeType;

/**
 * Стратегия типа атрибута "счетчик времени": код определения хранится в свойстве "definition"
 */
public class TimerAttributeTypeStrategy extends AttributeTypeStrategyBase implements TimerAttributeType
{
    /**
     * The key read by getTimerDefinitionCode and written by setTimerDefinitionCode. Both must use
     * the same key.
     */
    private static final String DEFINITION = "definition";

    public TimerAttributeTypeStrategy(AttributeType type)
    {
        super(type);
    }

    @Override
    public String getTimerDefinitionCode()
    {
        return getProperty(DEFINITION);
    }

    @Override
    public void setTimerDefinitionCode(String code)
    {
        setProperty(DEFINITION, code);
    }
}
