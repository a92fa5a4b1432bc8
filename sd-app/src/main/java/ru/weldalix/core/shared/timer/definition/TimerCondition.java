package ru.weldalix.core.shared.timer.definition;

import com.google.gwt.user.client.rpc.IsSerializable;

import java.io.Serializable;

/**
 * Условие таймера.
 *
 */
public abstract class TimerCondition implements IsSerializable, Serializable, Cloneable
{
    /**
     * Код вида условия
     *
     * @return код вида условия
     */
    public abstract String getConditionCode();
}
