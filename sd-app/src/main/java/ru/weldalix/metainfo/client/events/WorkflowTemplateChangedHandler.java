package ru.weldalix.metainfo.client.events;

import com.google.gwt.event.shared.EventHandler;

/**
 * Обработчик события {@link WorkflowTemplateChangedEvent}
 */
public interface WorkflowTemplateChangedHandler extends EventHandler
{
    /**
     * Вызывается, когда для метакласса обновился шаблон цикла
     *
     * @param event
     */
    void onWorkflowTemplateChanged(WorkflowTemplateChangedEvent event);
}
