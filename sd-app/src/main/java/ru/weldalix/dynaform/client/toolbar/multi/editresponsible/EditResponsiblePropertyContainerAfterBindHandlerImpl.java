package ru.weldalix.dynaform.client.toolbar.multi.editresponsible;

import ru.weldalix.core.client.events.UpdateTabOrderEvent;
import ru.weldalix.core.client.widgets.properties.container.PropertyContainerContext;

/** Реализация хэндлера для ЗСИ  */
public class EditResponsiblePropertyContainerAfterBindHandlerImpl
        implements EditResponsiblePropertyContainerAfterBindHandler
{
    @Override
    public void onAfterContainerBind(PropertyContainerContext context)
    {
        // The dialog is displayed only after the container is bound, so it opens with its fields
        // already in place.
        context.getDisplay().display();
        // после отображения формы обновляем порядок обхода контролов по Tab
        context.getEventBus().fireEvent(new UpdateTabOrderEvent(true));
    }
}
