package ru.weldalix.metainfo.shared.elements;

/**
 * Тип атрибута "счетчик времени"
 */
public interface TimerAttributeType extends AttributeType
{
    /**
     * @return код определения счетчика времени
     */
    String getTimerDefinitionCode();

    /**
     * Устанавливает код определения счетчика времени
     */
    void setTimerDefinitionCode(String code);
}
