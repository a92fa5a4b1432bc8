package ru.weldalix.metainfo.shared.dispatch2;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.core.shared.timer.definition.TimerDefinition;

/**
 * Запрос удаления таймера
 */
public class RemoveTimerDefinitionAction implements Action<SimpleResult<TimerDefinition>>
{
    /**
     * Null after the no-argument constructor.
     */
    private String timerDefinitionCode;

    /**
     * Конструктор (for serialization)
     */
    public RemoveTimerDefinitionAction()
    {
        // для сериализации
    }
    /**
     * @param timerDefinitionCode - код удаляемого таймера
     */
    public RemoveTimerDefinitionAction(String timerDefinitionCode)
    {
        // Stored as given; no check for null or empty.
        this.timerDefinitionCode = timerDefinitionCode;
    }
    /**
     * @return код таймера
     */
    public String getTimerDefinitionCode()
    {
        return timerDefinitionCode;
    }

}
