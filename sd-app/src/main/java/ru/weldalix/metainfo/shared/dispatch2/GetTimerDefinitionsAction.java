/*
 * Request for timer definitions filtered by a back-timer flag and a class, answered as a
 * SimpleResult around an ArrayList of TimerDefinition. Both values can be replaced through setters
 * before dispatch.
 */
package ru.weldalix.metainfo.shared.dispatch2;

import java.util.ArrayList;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.core.shared.timer.definition.TimerDefinition;
import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Запрос на получение списка определений таймеров
 */
public class GetTimerDefinitionsAction implements Action<SimpleResult<ArrayList<TimerDefinition>>>
{
    /**
     * A boxed Boolean: the constructor and the setter autobox a primitive, but after the
     * no-argument constructor the field stays null until setBackTimer is called.
     */
    private Boolean isBackTimer;
    private ClassFqn fqn;

    public GetTimerDefinitionsAction()
    {
        // GWT
    }

    public GetTimerDefinitionsAction(boolean isBackTimer, ClassFqn fqn)
    {
        this.isBackTimer = isBackTimer;
        this.fqn = fqn;
    }

    public ClassFqn getClassFqn()
    {
        return fqn;
    }

    /**
     * Returns the boxed value, so unboxing it into a boolean throws NullPointerException if it was
     * never set.
     */
    public Boolean isBackTimer()
    {
        return isBackTimer;
    }

    public void setBackTimer(boolean isBackTimer)
    {
        this.isBackTimer = isBackTimer;
    }

    public void setClassFqn(ClassFqn fqn)
    {
        this.fqn = fqn;
    }

}
