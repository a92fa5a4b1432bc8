package ru.weldalix.metainfo.shared.elements.wf;

/**
 * Действие, выполняемое при входе в состояние или выходе из него.
 */
public interface Action extends WfActionCondition
{
    /**
     * Тип действия
     */
    enum ActionType
    {
        /** Действие, заданное скриптом */
        SCRIPT
    }

    @Override
    ActionType getType();
}
