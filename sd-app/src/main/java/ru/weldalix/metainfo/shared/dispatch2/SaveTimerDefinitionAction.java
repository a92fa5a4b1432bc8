package ru.weldalix.metainfo.shared.dispatch2;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.core.shared.timer.definition.TimerDefinition;

/**
 * Запрос на сохранение данных о таймере
 */
public class SaveTimerDefinitionAction implements Action<SimpleResult<TimerDefinition>>
{
    private TimerDefinition timerDefinition;
    /**
     * Chooses between creating and updating; defaults to false after the serialization
     * constructor.
     */
    private boolean isNew;

    /**
     * Конструктор (for serialization)
     */
    public SaveTimerDefinitionAction()
    {
        // для сериализации
    }
    /**
     * @param timerDefinition - данные о таймере
     * @param isNew - is Таймер новый или нет
     */
    public SaveTimerDefinitionAction(TimerDefinition timerDefinition, boolean isNew)
    {
        // Stored as given; no check for null.
        this.timerDefinition = timerDefinition;
        this.isNew = isNew;
    }
    /**
     * @return данные о таймере
     */
    public TimerDefinition getTimerDefinition()
    {
        return timerDefinition;
    }

    /**
     * @return признак нового или существующего таймера
     */
    public boolean isNew()
    {
        return isNew;
    }
}
