/*
 * Moves a workflow state one step toward the start of the state list with offset -1, shown with an
 * up-arrow icon and enabled unless the state is first.
 */
package ru.weldalix.metainfoadmin.client.wf;

import com.google.gwt.resources.client.ImageResource;
import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.metainfo.shared.elements.wf.State;

/**
 * Команда для перемещения статусов на шаг вперед
 * 
 */
public class MoveStateUpCommand extends MoveStateCommand
{
    /**
     * Конструктор.
     * 
     * @param param
     *            - параметры команды
     */
    @Inject
    public MoveStateUpCommand(@Assisted WfCommandParam<State, State> param)
    {
        // Direction -1 means the previous position in the workflow's state list.
        super(param, -1);
    }

    @Override
    public ImageResource getIcon()
    {
        return WidgetResources.INSTANCE.lUpArrowSort();
    }

    @Override
    protected String getMultiImageCode()
    {
        return "up";
    }

    @Override
    protected boolean isPossible(int stateIndex, int statesCount)
    {
        // Example: index 0 fails and index 2 passes; a missing state (-1) also fails.
        return stateIndex > 0;
    }
}
