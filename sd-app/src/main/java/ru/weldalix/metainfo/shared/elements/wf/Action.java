package ru.weldalix.metainfo.shared.elements.wf;

import com.google.gwt.user.client.rpc.IsSerializable;

/**
 * Действие, выполняемое при входе в состояние или выходе из него.
 */
public interface Action extends WfActionCondition
{
    /**
     * Тип действия
     */
    enum ActionType implements IsSerializable
    {
        /** Действие, заданное скриптом */
        SCRIPT
    }

    /**
     * This narrows the inherited getType to ActionType, whose only value is SCRIPT.
     */
    @Override
    ActionType getType();
}
