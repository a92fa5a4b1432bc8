package ru.weldalix.metainfoadmin.client.timer.forms.creator;

/**
 * Фабрика, которая возвращает при необходимости создателя полей под TimerCondition
 */
public interface TimerConditionFactory
{
    /**
     * Lazily produces a new info creator for one condition kind.
     */
    public interface TimerConditionType
    {
        public TimerConditionInfoCreator createInfo();
    }

    /**
     * Returns null for an unknown condition code.
     */
    public TimerConditionInfoCreator getTimerConditionInfoCreator(String timerConditionCode);
}
