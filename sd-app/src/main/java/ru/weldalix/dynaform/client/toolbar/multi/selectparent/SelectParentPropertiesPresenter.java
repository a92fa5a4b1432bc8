/*
 * Base property grid for the parent-selection forms. The constructor gives the grid display to the
 * context. onBind subscribes to PlacePropertiesEvent on the context's bus, creates the read-only
 * location field and runs the updateProperties and fillProperties hooks. When the event arrives,
 * placeProperties adds the location row and then the destination row, both read from the context.
 */
package ru.weldalix.dynaform.client.toolbar.multi.selectparent;

import com.google.gwt.event.shared.EventBus;
import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;
import javax.inject.Named;

import ru.weldalix.core.client.content.property.PropertyGridDisplay;
import ru.weldalix.core.client.content.property.PropertyGridPresenter;
import ru.weldalix.core.client.events.UpdateTabOrderEvent;
import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.client.widgets.id.DebugIdBuilder;

public class SelectParentPropertiesPresenter<T extends SelectParentFormContext>
    extends PropertyGridPresenter
    implements PlacePropertiesHandler
{
    @Inject
    @Named ("htmlText")
    HasProperties.Property<String> locationProperty;

    @Inject
    protected SelectParentFormMessages<T> messages;

    protected T context;

    @Inject
    public SelectParentPropertiesPresenter(PropertyGridDisplay display, EventBus eventBus, @Assisted T context)
    {
        super(display, eventBus);
        this.context = context;
        // The context receives the grid display here, before onBind runs.
        context.setDisplay(display);
    }

    @Override
    public void placeProperties()
    {
        // Rows appear in this order: location, then destination; the destination property comes
        // from the context and is not created in this class.
        add(context.getLocationProperty());
        add(context.getDestinationProperty());
        eventBus.fireEvent(new UpdateTabOrderEvent(true));
    }

    protected void fillProperties()
    {
        // The base version only empties the grid; subclasses override it.
        clearProperties();
    }

    protected void initLocationProperty()
    {
        locationProperty.setCaption(messages.currentLocation());
        locationProperty.setDisable();
        DebugIdBuilder.ensureDebugId(locationProperty, "locationProperty");
    }

    @SuppressWarnings ("unchecked")
    protected void initProperties()
    {
        initLocationProperty();
        // Storing the field in the context is what lets placeProperties read it back later.
        context.setLocationProperty(locationProperty);
    }

    @Override
    protected void onBind()
    {
        // Registered first, so a PlacePropertiesEvent fired during the later steps still reaches
        // this handler.
        registerHandler(context.getEventBus().addHandler(PlacePropertiesEvent.getType(), this));
        initProperties();
        updateProperties();
        fillProperties();
    }

    /**
     * Empty hook for subclasses; it runs before fillProperties.
     */
    protected void updateProperties()
    {
    }
}
