package ru.weldalix.core.client.forms;

import com.google.gwt.event.shared.EventBus;

import javax.inject.Inject;

/**
 * Презентор формы.
 * 
 */
public class FormPresenter extends FormBasePresenter<FormDisplay>
{
    /**
     * Конструктор для {@link FormPresenter}
     * 
     * @param display
     *            - дисплей, связанный с данным презентером
     * @param eventBus
     *            - шина для событий, для организации обмена между презентерами
     */
    @Inject
    public FormPresenter(FormDisplay display, EventBus eventBus)
    {
        // The display comes from injection; without another binding it is a DialogBoxWidget.
        super(display, eventBus);
    }
}
