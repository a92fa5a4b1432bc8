/*
 * Drives an OK/Cancel property dialog for one form kind. On bind, it sets the dialog title and
 * creates a field container over the property list from constants, passing it contextProps and
 * propertyValues. On apply, it validates the input, then dispatches the action built from the same
 * two property sets and lets the apply callback handle the result.
 */
package ru.weldalix.metainfoadmin.client.common.objectcommands.form;

import com.google.gwt.event.shared.EventBus;
import com.google.inject.assistedinject.Assisted;

import java.util.Arrays;

import javax.inject.Inject;

import net.customware.gwt.dispatch.client.DispatchAsync;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.core.client.forms.OkCancelPresenter;
import ru.weldalix.core.client.validation.Processor;
import ru.weldalix.core.client.widgets.PropertyDialogBox;
import ru.weldalix.core.client.widgets.properties.container.ObjectForm;
import ru.weldalix.core.client.widgets.properties.container.PropertiesEngineGinjector;
import ru.weldalix.core.client.widgets.properties.container.PropertyContainerPresenter;
import ru.weldalix.core.client.widgets.properties.container.factory.PropertyControllerFactory;

public class ObjectFormPresenter<T extends ObjectForm, V>
    extends OkCancelPresenter<PropertyDialogBox>
{
    @Inject
    PropertiesEngineGinjector.PropertyContainerPresenterFactory containerFactory;
    @Inject
    PropertyControllerFactory<V, T> propertyControllerFactory;
    @Inject
    Processor validation;
    @Inject
    ObjectFormMessages<T, V> messages;
    @Inject
    ObjectFormConstants<T, V> constants;
    @Inject
    ObjectFormPropertiesInitializer<T, V> propertyValuesInitializer;
    @Inject
    ObjectFormAfterBindHandler<T, V> afterBindHandler;
    @Inject
    ObjectFormApplyCallbackFactory<T, V> applyCallbackFactory;
    @Inject
    ObjectFormActionFactory<T, V> actionFactory;
    @Inject
    DispatchAsync dispatch;

    /**
     * The same two objects are given to the field container, the initializer and the action
     * factory.
     */
    private final IProperties contextProps;
    private final IProperties propertyValues;

    @Inject
    public ObjectFormPresenter(PropertyDialogBox display, EventBus eventBus,
        @Assisted("contextProps") IProperties contextProps,
        @Assisted("propertyValues") IProperties propertyValues)
    {
        super(display, eventBus);
        this.contextProps = contextProps;
        this.propertyValues = propertyValues;
    }

    @Override
    public void onApply()
    {
        // Invalid input stops here: nothing is dispatched and the presenter stays bound.
        if(!validation.validate())
        {
            return;
        }

        // A new callback is created on each apply, and on success it unbinds this presenter.
        dispatch.execute(
            actionFactory.create(contextProps, propertyValues),
            applyCallbackFactory.create(this));
    }

    public void setValue(V value)
    {
        // Lets the initializer write extra values into propertyValues. The default initializer
        // does nothing.
        propertyValuesInitializer.setPropertyValues(value, propertyValues, contextProps);
    }

    @Override
    protected void onBind()
    {
        super.onBind();

        getDisplay().setCaptionText(messages.formTitle());

        PropertyContainerPresenter propertyContainer = containerFactory.createSimple(
            Arrays.asList(constants.properties()),
            getDisplay(),
            propertyControllerFactory,
            contextProps,
            propertyValues,
            afterBindHandler,
            validation);

        registerHandler(propertyContainer.addUpdateTabOrderHandler(this));
        registerChildPresenter(propertyContainer);
    }
}
