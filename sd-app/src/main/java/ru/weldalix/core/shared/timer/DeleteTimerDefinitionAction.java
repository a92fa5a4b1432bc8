/*
 * Dispatch action that carries only the code of the timer definition to remove; the action's
 * result type is the empty result.
 */
package ru.weldalix.core.shared.timer;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.core.shared.dispatch.EmptyResult;

/**
 * Удаляет таймер вычисления времени.
 */
public class DeleteTimerDefinitionAction implements Action<EmptyResult>
{
    /**
     * Package-private rather than private, so classes in the same package can read the code
     * directly.
     */
    String timerDefinitionCode;

    public DeleteTimerDefinitionAction(String timerDefinitionCode)
    {
        this.timerDefinitionCode = timerDefinitionCode;
    }

    /**
     * The no-argument constructor leaves the code null.
     */
    protected DeleteTimerDefinitionAction()
    {
    }

    public String getTimerDefinitionCode()
    {
        return timerDefinitionCode;
    }
}
