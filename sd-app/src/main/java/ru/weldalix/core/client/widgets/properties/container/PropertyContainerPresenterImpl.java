/*
 * Presents a dialog of property widgets, with one controller per property code, all sharing a
 * single PropertyContainerContext. The constructors build that context from the display, a private
 * event bus, the property values, an empty controller map, the binding and refresh processes and
 * the validation processors. onBind fills the controller map from the factory, then starts the
 * binding process by binding only the first controller; the base controller class walks the rest,
 * finishes binding and then starts the refresh chain. refreshDisplay reruns that refresh chain.
 * validate combines the context's processors, and onUnbind releases every controller.
 */
package ru.weldalix.core.client.widgets.properties.container;

import com.google.common.collect.Maps;
import com.google.gwt.event.shared.GwtEvent;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.event.shared.SimpleEventBus;
import com.google.inject.assistedinject.Assisted;
import com.google.inject.assistedinject.AssistedInject;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.annotation.CheckForNull;
import javax.annotation.Nullable;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.core.client.events.UpdateTabOrderEvent;
import ru.weldalix.core.client.forms.PropertyDialogDisplay;
import ru.weldalix.core.client.forms.UpdateTabOrderHandler;
import ru.weldalix.core.client.mvp.BasicPresenter;
import ru.weldalix.core.client.validation.Processor;
import ru.weldalix.core.client.widgets.properties.container.elements.PropertyController;
import ru.weldalix.core.client.widgets.properties.container.factory.PropertyControllerFactory;

public class PropertyContainerPresenterImpl extends BasicPresenter<PropertyDialogDisplay>
        implements PropertyContainerPresenter
{
    /**
     * Called once per property code in onBind; the wildcard types are enough because the presenter
     * only passes the code and the context through.
     */
    private final PropertyControllerFactory<?, ?> propertyControllerFactory;
    // виджеты выводимые в диалоге
    private final List<String> properties;
    /**
     * The same instance is handed to every controller, so controllers can reach each other by code
     * through its controller map and share its processes and event bus.
     */
    private final PropertyContainerContext context;
    /**
     * May be null; when present it is added to the container bus in onBind as a listener for
     * PropertyContainerAfterBindEvent.
     */
    @CheckForNull
    private final PropertyContainerAfterBindHandler beforeBindHandler;

    /**
     * Wraps a single processor under the code "defaultValidationProcessor", which validate(String)
     * can use. For null it returns an empty map, so validate() returns true and validate(String)
     * throws for any code.
     */
    private static Map<String, Processor> asMap(@Nullable Processor validationProcessor)
    {
        if (validationProcessor == null)
            return Collections.<String, Processor> emptyMap();

        Map<String, Processor> validationProcessors = Maps.newHashMap();
        validationProcessors.put("defaultValidationProcessor", validationProcessor);
        return validationProcessors;
    }

    /**
     * Builds the binding and refresh processes from the same property list and registers no
     * after-bind handler.
     */
    @AssistedInject
    public PropertyContainerPresenterImpl(@Assisted("props") List<String> properties,
        @Assisted PropertyDialogDisplay display,
        @Assisted PropertyControllerFactory<?, ?> propertyControllerFactory,
        @Assisted("contextProps") IProperties contextProps,
        @Assisted("propertyValues") IProperties propertyValues, @Assisted Processor validationProcessor)
    {
        // Two separate ProcessDescriptor instances are built, so binding and refresh do not share
        // one descriptor object.
        this(properties, display, propertyControllerFactory, new ProcessDescriptor(properties),
            new ProcessDescriptor(properties), contextProps, propertyValues, null, asMap(validationProcessor));
    }

    /**
     * Same as the first convenience constructor, but it passes afterBindHandler on so it is
     * registered in onBind.
     */
    @AssistedInject
    public PropertyContainerPresenterImpl(@Assisted("props") List<String> properties,
        @Assisted PropertyDialogDisplay display,
        @Assisted PropertyControllerFactory<?, ?> propertyControllerFactory,
        @Assisted("contextProps") IProperties contextProps,
        @Assisted("propertyValues") IProperties propertyValues,
        @Assisted PropertyContainerAfterBindHandler afterBindHandler, @Assisted Processor validationProcessor)
    {
        this(properties, display, propertyControllerFactory, new ProcessDescriptor(properties),
            new ProcessDescriptor(properties), contextProps, propertyValues, afterBindHandler,
            asMap(validationProcessor));
    }

    /**
     * Full constructor; both convenience constructors delegate here.
     */
    @AssistedInject
    public PropertyContainerPresenterImpl(@Assisted("props") List<String> properties,
        @Assisted PropertyDialogDisplay display,
        @Assisted PropertyControllerFactory<?, ?> propertyControllerFactory,
        @Assisted("binding") ProcessDescriptor bindingProcess,
        @Assisted("refresh") ProcessDescriptor refreshProcess,
        @Assisted("contextProps") IProperties contextProps,
        @Assisted("propertyValues") IProperties propertyValues,
        @Nullable @Assisted PropertyContainerAfterBindHandler beforeBindHandler,
        @Assisted Map<String, Processor> validationProcessors)
    {
        // Each presenter gets its own SimpleEventBus, so tab-order and after-bind events fired by
        // its controllers stay within this container.
        super(display, new SimpleEventBus());
        this.properties = properties;
        this.propertyControllerFactory = propertyControllerFactory;
        // The controller map starts empty and is filled only in onBind, so looking up a controller
        // before binding finds nothing.
        this.context = new PropertyContainerContext(display, eventBus, propertyValues, contextProps,
            Maps.<String, PropertyController> newHashMap(), bindingProcess, refreshProcess, validationProcessors,
            properties);
        this.beforeBindHandler = beforeBindHandler;
    }

    @Override
    public HandlerRegistration addUpdateTabOrderHandler(UpdateTabOrderHandler handler)
    {
        // UpdateTabOrderEvent is fired on this bus when binding or refresh reaches the end of its
        // process, and also by some controllers on their own.
        return context.getEventBus().addHandler(UpdateTabOrderEvent.getType(), handler);
    }

    @Override
    public void fireEvent(GwtEvent<?> event)
    {
        eventBus.fireEvent(event);
    }

    @Override
    public PropertyContainerContext getContext()
    {
        return context;
    }

    /**
     * Обновить свойства
     */
    @Override
    public void refreshDisplay()
    {
        // Only the first controller is started here; it is expected to call the next one through
        // continuePropertyRefresh. If the refresh process is already over, nothing is refreshed.
        context.getRefreshProcess().startForContainer();
        if (!context.getRefreshProcess().isProcessOver())
        {
            context.getPropertyControllers().get(context.getRefreshProcess().getNextOperation()).refresh();
        }
    }

    @Override
    public boolean validate()
    {
        boolean result = true;
        // The non-short-circuit &= runs every processor even after one has failed. An empty map
        // yields true.
        for (Map.Entry<String, Processor> entry : context.getValidation().entrySet())
        {
            result &= entry.getValue().validate();
        }
        return result;
    }

    @Override
    public boolean validate(String validationProcessorCode)
    {
        // An unknown code is treated as a programming error and raises an exception instead of
        // returning false.
        if (!context.getValidation().containsKey(validationProcessorCode))
        {
            throw new RuntimeException(
                "Context doesn't have validation processor with code " + validationProcessorCode);
        }
        return context.getValidation().get(validationProcessorCode).validate();
    }

    @Override
    protected void onBind()
    {
        // The handler is registered before any controller binds, so it is already listening when
        // the last bind fires PropertyContainerAfterBindEvent.
        if (beforeBindHandler != null)
        {
            registerHandler(context.getEventBus().addHandler(PropertyContainerAfterBindEvent.getType(),
                beforeBindHandler));
        }
        
        // Controllers are created in list order. A duplicate code replaces the earlier controller
        // in the map.
        for (String property : properties)
        {
            context.getPropertyControllers().put(property,
                propertyControllerFactory.create(property, context));
        }
        
        // Only the first controller is bound here; each following one is reached through
        // continuePropertyBinding. If the process is over at once, startProcessing is skipped and
        // no after-bind event is fired from here.
        context.getBindingProcess().startForContainer();
        
        if (!context.getBindingProcess().isProcessOver())
        {
            // Paired with stopProcessing, which continuePropertyBinding calls once the binding
            // process is over.
            context.getDisplay().startProcessing();
            String nextProperty = context.getBindingProcess().getNextOperation();
            // The operation code must be a key created in the loop above, otherwise the lookup
            // returns null.
            context.getPropertyControllers().get(nextProperty).bind();
        }
    }

    @Override
    protected void onUnbind()
    {
        // Unbinds every controller that was created, whether or not its binding finished.
        for (PropertyController propertyController : context.getPropertyControllers().values())
        {
            propertyController.unbind();
        }
    }
}
