/*
 * Callback that TakeResponsibleEvent.dispatch invokes, handing over the event and its properties.
 */
package ru.weldalix.core.client.attr.presentation.factories.edit.widget.responsible;

import com.google.gwt.event.shared.EventHandler;

/**
 * Обработчик события "Взять себе"
 * 
 *
 */
public interface TakeResponsibleHandler extends EventHandler
{
    public void onTakeResponsible(TakeResponsibleEvent event);
}
