/*
 * Presenter for the add-timer form. It reuses the TimerFormPresenter binding, marks the form as
 * new and shows the adding caption. Once the container is bound, it refreshes the timer condition
 * control.
 */
package ru.weldalix.metainfoadmin.client.timer.forms;

import com.google.gwt.event.shared.EventBus;

import javax.inject.Inject;

import ru.weldalix.core.client.widgets.properties.container.ObjectFormAdd;
import ru.weldalix.core.client.widgets.properties.container.PropertyContainerContext;
import ru.weldalix.core.shared.timer.definition.TimerDefinition;
import ru.weldalix.metainfoadmin.client.PropertyFormDisplay;

/**
 * Form for creating a timer; isNew is true and defaults are seeded before binding.
 */
public class AddTimerFormPresenter extends TimerFormPresenter<ObjectFormAdd>
{
    @Inject
    public AddTimerFormPresenter(PropertyFormDisplay display, EventBus eventBus)
    {
        super(display, eventBus);     
    }
    
    @Override
    public void onAfterContainerBind(PropertyContainerContext context)
    {
        super.onAfterContainerBind(context);
        // Runs after the superclass binding, so the controller registered under this code exists.
        // Refreshing it lets the control reflect the seeded script condition.
        context.getPropertyControllers().get("timerCondition").refresh();
    }
    
    @Override
    protected void fillPropertyValues()
    {
        // The superclass fills first, so these two values override whatever it set for the same
        // keys.
        super.fillPropertyValues();
        // A new timer starts with the ASTRO time metric and the script condition.
        propertyValues.setProperty("timeMetric", TimerDefinition.TimeMetric.ASTRO.name());
        propertyValues.setProperty("timerCondition", "ScriptTimerCondition");
    }

    @Override
    protected boolean isNew()
    {
        return true;
    }
    
    @Override
    protected void onBind()
    {
        super.onBind();
        getDisplay().setCaptionText(messages.addingTimer());
    }
}
