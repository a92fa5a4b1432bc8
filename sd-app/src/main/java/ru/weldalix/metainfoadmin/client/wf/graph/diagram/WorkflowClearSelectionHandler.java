package ru.weldalix.metainfoadmin.client.wf.graph.diagram;

import com.google.gwt.event.shared.EventHandler;

/**
 * Обработчик события, инициирующего снятие выделения со всех элементов WF-диаграммы.
 */
public interface WorkflowClearSelectionHandler extends EventHandler
{
    /**
     * Called once for each registered handler when the event fires.
     */
    void onWorkflowClearSelection(WorkflowClearSelectionEvent e);
}
