/*
 * Request for one timer definition by its code. The answer arrives as a SimpleResult wrapping a
 * TimerDefinition, with no dedicated response class.
 */
package ru.weldalix.metainfo.shared.dispatch2;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.core.shared.timer.definition.TimerDefinition;

/**
 * Запрос на получение определения таймера
 */
public class GetTimerDefinitionAction implements Action<SimpleResult<TimerDefinition>>
{
    /**
     * Stays null after the no-argument constructor, so only the public constructor yields a usable
     * request.
     */
    private String timerDefinitionCode;

    public GetTimerDefinitionAction()
    {
        // GWT
    }

    public GetTimerDefinitionAction(String timerDefinitionCode)
    {
        this.timerDefinitionCode = timerDefinitionCode;
    }

    public String getTimerDefinitionCode()
    {
        return timerDefinitionCode;
    }

}
