/*
 * Makes several inner controllers act as one property code by forwarding calls to the inner
 * controller whose code the selector picks from the context. An empty code means nothing is
 * selected, and most calls then do nothing. On bind the aggregate value is copied to the selected
 * code, and getValue copies it back. Binding runs a custom process over every inner controller,
 * and each refresh re-selects the inner controller after all of them have removed their widgets.
 */
package ru.weldalix.core.client.widgets.properties.container.elements;

import com.google.common.base.Function;
import com.google.common.collect.Lists;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.inject.assistedinject.Assisted;

import java.util.Map;

import javax.inject.Inject;

import ru.weldalix.core.client.events.UpdateTabOrderEvent;
import ru.weldalix.core.client.widgets.properties.container.PropertyContainerContext;

public class PropertyControllerAggregatedImpl extends PropertyControllerBaseImpl
{
    /**
     * Keyed by the inner property codes. These keys are both the possible selector results and the
     * operations of the custom binding process.
     */
    private final Map<String, PropertyController> propertyControllers;
    /**
     * Returns the code of the active inner controller, or an empty string for none; a null result
     * would fail on isEmpty.
     */
    private final Function<PropertyContainerContext, String> propertyControllerSelector;
    private final String aggregateProperty;
    // контроллер property, который используется в данный момент, позволяет работать с множеством существующих контроллеров так, как это будто только один
    private String currentProperty = "";

    @Inject
    public PropertyControllerAggregatedImpl(@Assisted String aggregateProperty,
        @Assisted PropertyContainerContext context, @Assisted Map<String, PropertyController> propertyControllers,
        @Assisted Function<PropertyContainerContext, String> propertyControllerSelector)
    {
        super(context);
        this.aggregateProperty = aggregateProperty;
        this.propertyControllers = propertyControllers;
        this.propertyControllerSelector = propertyControllerSelector;
    }

    @Override
    public void addProperty()
    {
        if (currentProperty.isEmpty())
            return;

        propertyControllers.get(currentProperty).addProperty();
    }

    @Override
    public void bind()
    {
        // For example, if the selector returns "b" and the aggregate code holds "x", property "b"
        // is set to "x" so the inner controller sees the value when it binds.
        currentProperty = propertyControllerSelector.apply(context);
        if (!currentProperty.isEmpty()
            && context.getPropertyValues().getProperty(aggregateProperty) != null)
        {
            context.getPropertyValues().setProperty(currentProperty,
                context.getPropertyValues().getProperty(aggregateProperty));
        }

        // привязывать надо все контроллеры
        context.getBindingProcess().startCustomProcess(Lists.newArrayList(propertyControllers.keySet()));
        // Binds the inner controllers one after another through the context's binding process,
        // instead of forwarding bind to only the selected one.
        continuePropertyBinding();
    }

    @Override
    public void bindOutOfProcess(AsyncCallback<Void> callback)
    {
        // With no active controller there is nothing to bind, so the callback completes at once.
        if (currentProperty.isEmpty())
        {
            // Completes with a null result so the caller's flow goes on.
            callback.onSuccess(null);
            return;
        }

        propertyControllers.get(currentProperty).bindOutOfProcess(callback);
    }

    /**
     * Left empty; this controller binds no validators itself.
     */
    @Override
    public void bindValidators()
    {
    // валидаторы здесь не связываются
    }

    @Override
    public void fireUpdateTabOrderEvent()
    {
        if (currentProperty.isEmpty())
        {
            // With nothing selected this controller fires the event itself, so tab-order listeners
            // still receive an update.
            context.getEventBus().fireEvent(new UpdateTabOrderEvent(false));
            return;
        }

        propertyControllers.get(currentProperty).fireUpdateTabOrderEvent();
    }

    @Override
    public void fireValueChangeEvent()
    {
        if (currentProperty.isEmpty())
            return;

        propertyControllers.get(currentProperty).fireValueChangeEvent();
    }

    @Override
    public void getValue()
    {
        if (currentProperty.isEmpty())
            return;

        // The inner controller stores its widget value under its own code; the next step copies
        // that value to the aggregate code, mirroring bind.
        propertyControllers.get(currentProperty).getValue();

        context.getPropertyValues().setProperty(aggregateProperty,
            context.getPropertyValues().getProperty(currentProperty));
    }

    @Override
    public void refresh()
    {
        // надо прибрать все виждеты за собой
        for (PropertyController propertyController : propertyControllers.values())
        {
            // Every inner controller removes its widget first, because the selection may differ
            // from the previous refresh.
            propertyController.removeProperty();
        }

        currentProperty = propertyControllerSelector.apply(context);

        if (!currentProperty.isEmpty())
        {
            // помимо состояний от зависимых полей передаем собственное состояние
            context.setEnabled(currentProperty, context.isEnabled(aggregateProperty));

            // The inner controller's refresh carries the refresh process on from here; this
            // controller only continues it itself in the else branch.
            propertyControllers.get(currentProperty).refresh();
        }
        else
        {
            // With nothing selected the chain is moved on here, since otherwise no controller
            // would call the next one.
            continuePropertyRefresh();
        }
    }

    @Override
    public void removeProperty()
    {
        if (currentProperty.isEmpty())
            return;

        propertyControllers.get(currentProperty).removeProperty();
    }

    @Override
    public void setDisable()
    {
        // Unlike setEnabled, which reaches only the active controller, disabling applies to all
        // inner controllers.
        for (PropertyController propertyController : propertyControllers.values())
        {
            propertyController.setDisable();
        }
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        if (!currentProperty.isEmpty())
            propertyControllers.get(currentProperty).setEnabled(enabled);
    }

    @Override
    public void setValue()
    {
        if (currentProperty.isEmpty())
            return;

        propertyControllers.get(currentProperty).setValue();
    }

    @Override
    public void unbind()
    {
        // Unbinds all inner controllers, not only the selected one, because bind bound all of
        // them.
        for (PropertyController propertyController : propertyControllers.values())
        {
            propertyController.unbind();
        }
    }

    @Override
    public void unbindValidators()
    {
        // Unbinds validators on every inner controller, not only the active one.
        for (PropertyController propertyController : propertyControllers.values())
        {
            propertyController.unbindValidators();
        }
    }
}
