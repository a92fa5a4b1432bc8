/*
 * Common base for property controllers, holding the shared context and a container of handler
 * registrations. Its helpers advance the context's binding and refresh processes by taking the
 * next operation code and calling bind or refresh on the controller stored under it. When binding
 * is over, it stops the display's processing indicator, fires the tab-order and after-bind events
 * and starts the refresh chain; the end of refresh fires the tab-order event once more.
 */
package ru.weldalix.core.client.widgets.properties.container.elements;

import ru.weldalix.core.client.events.UpdateTabOrderEvent;
import ru.weldalix.core.client.utils.RegistrationContainer;
import ru.weldalix.core.client.widgets.properties.container.PropertyContainerAfterBindEvent;
import ru.weldalix.core.client.widgets.properties.container.PropertyContainerContext;

public abstract class PropertyControllerBaseImpl implements PropertyController
{
    protected final PropertyContainerContext	context;
    /**
     * unbind removes everything registered here.
     */
    protected final RegistrationContainer handlerRegistrationContainer = new RegistrationContainer();

    protected PropertyControllerBaseImpl(PropertyContainerContext context)
    {
        this.context = context;
    }

    /**
     * Перейти к обновлению следующего свойства
     */
    @Override
    public void refresh()
    {
        // By default a refresh only hands over to the next controller, so a subclass that does not
        // override it still keeps the chain moving.
        continuePropertyRefresh();
    }

    @Override
    public void refreshSeparatly()
    {
    }

    @Override
    public void unbind()
    {
        clearHandlerRegistrations();
    }

    /**
     * Удаляет слушателей
     */
    protected void clearHandlerRegistrations()
    {
        handlerRegistrationContainer.removeAll();
    }

    /**
     * For properties [a, b], if a's binding ends by calling this, then b.bind() runs. Once the
     * process is over, the final steps below run instead.
     */
    protected void continuePropertyBinding()
    {
        if (!context.getBindingProcess().isProcessOver())
        {
            String nextOperation = context.getBindingProcess().getNextOperation();
            context.getPropertyControllers().get(nextOperation).bind();
        }
        else
        {
            // Order matters: processing stops and tab order updates, then the refresh process is
            // started before PropertyContainerAfterBindEvent fires. The after-bind handler
            // therefore runs before any controller refreshes.
            context.getDisplay().stopProcessing();
            context.getEventBus().fireEvent(new UpdateTabOrderEvent(false));
            context.getRefreshProcess().startForContainer();
            context.getEventBus().fireEvent(new PropertyContainerAfterBindEvent(context));
            continuePropertyRefresh();
        }
    }

    /**
     * Обновить следующее свойство процесса обновления
     */
    protected void continuePropertyRefresh()
    {
        if (!context.getRefreshProcess().isProcessOver())
        {
            String nextOperation = context.getRefreshProcess().getNextOperation();
            context.getPropertyControllers().get(nextOperation).refresh();
        }
        else
        {
            // Reached once no refresh operation is left, so listeners recompute tab order after
            // the last controller has refreshed.
            context.getEventBus().fireEvent(new UpdateTabOrderEvent(false));
        }
    }
}
