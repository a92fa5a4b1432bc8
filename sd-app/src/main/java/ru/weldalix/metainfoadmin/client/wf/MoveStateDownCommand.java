/*
 * Moves a workflow state one step toward the end of the state list with offset +1, shown with a
 * down-arrow icon and enabled unless the state is last.
 */
package ru.weldalix.metainfoadmin.client.wf;

import com.google.gwt.resources.client.ImageResource;
import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.metainfo.shared.elements.wf.State;

/**
 * Команда для перемещения статусов на шаг назад
 * 
 */
public class MoveStateDownCommand extends MoveStateCommand
{

    /**
     * Конструктор. Вызывается фабрикой, имплементацию которой создает gin
     * 
     * @param param
     *            - параметры команды
     */
    @Inject
    public MoveStateDownCommand(@Assisted WfCommandParam<State, State> param)
    {
        // Direction 1 means the next position in the workflow's state list.
        super(param, 1);
    }

    @Override
    public ImageResource getIcon()
    {
        return WidgetResources.INSTANCE.lDownArrowSort();
    }

    @Override
    protected String getMultiImageCode()
    {
        return "down";
    }

    @Override
    protected boolean isPossible(int stateIndex, int statesCount)
    {
        // Example: with 4 states, indices 0 to 2 pass and index 3 fails; a missing state (-1) also
        // passes.
        return stateIndex < statesCount - 1;
    }
}
