package ru.weldalix.metainfo.shared.elements.wf;

import com.google.gwt.user.client.rpc.IsSerializable;

/**
 * Условие, проверяемое при входе в состояние или выходе из него.
 */
public interface Condition extends WfActionCondition
{
    /**
     * Тип условия
     */
    enum ConditionType implements IsSerializable
    {
        /** Условие, заданное скриптом */
        SCRIPT
    }

    /**
     * This narrows the inherited getType to ConditionType, whose only value is SCRIPT.
     */
    @Override
    ConditionType getType();
}
