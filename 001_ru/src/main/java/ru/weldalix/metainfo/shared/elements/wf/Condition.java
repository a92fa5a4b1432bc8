package ru.weldalix.metainfo.shared.elements.wf;

/**
 * Условие, проверяемое при входе в состояние или выходе из него.
 */
public interface Condition extends WfActionCondition
{
    /**
     * Тип условия
     */
    enum ConditionType
    {
        /** Условие, заданное скриптом */
        SCRIPT
    }

    @Override
    ConditionType getType();
}
