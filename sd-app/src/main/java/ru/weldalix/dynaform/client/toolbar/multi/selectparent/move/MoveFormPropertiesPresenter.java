/*
 * Shows the move form's property grid. After the base class fills the properties, it refreshes the
 * destination property through a DestinationPropertyUpdater built for this form's context.
 */
package ru.weldalix.dynaform.client.toolbar.multi.selectparent.move;

import com.google.gwt.event.shared.EventBus;
import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import ru.weldalix.core.client.content.property.PropertyGridDisplay;
import ru.weldalix.dynaform.client.toolbar.multi.selectparent.DestinationPropertyUpdater;
import ru.weldalix.dynaform.client.toolbar.multi.selectparent.SelectParentFormGinModule;
import ru.weldalix.dynaform.client.toolbar.multi.selectparent.SelectParentPropertiesPresenter;

public class MoveFormPropertiesPresenter extends SelectParentPropertiesPresenter<MoveFormContext>
{
    @Inject
    SelectParentFormGinModule.DestinationPropertyUpdaterFactory destinationPropertyUpdaterFactory;
    private DestinationPropertyUpdater destinationPropertyUpdater;

    @Override
    protected void fillProperties()
    {
        super.fillProperties();
        // The destination property is refreshed after the base properties exist.
        destinationPropertyUpdater.update();
    }

    @Inject
    public MoveFormPropertiesPresenter(PropertyGridDisplay display, EventBus eventBus, @Assisted MoveFormContext context)
    {
        super(display, eventBus, context);
    }

    @Override
    protected void onBind()
    {
        // fillProperties uses this field, so it must be set before fillProperties runs. Creating
        // it ahead of super.onBind() keeps that order if the base binding fills the properties.
        this.destinationPropertyUpdater = destinationPropertyUpdaterFactory.create(context);
        super.onBind();
    }
}
