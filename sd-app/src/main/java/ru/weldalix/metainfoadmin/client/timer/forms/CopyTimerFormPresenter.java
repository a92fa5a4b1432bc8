/*
 * Sets up the shared timer form for copying an existing timer. It runs the parent's binding and
 * filling steps first, then adjusts their results: the target types, time metric and condition
 * fields are locked, the code is blanked, and the system flag is cleared. The copy is therefore
 * filled from the source but handled as a new, non-system timer.
 */
package ru.weldalix.metainfoadmin.client.timer.forms;

import com.google.gwt.event.shared.EventBus;

import javax.inject.Inject;

import ru.weldalix.core.client.widgets.properties.container.ObjectFormCopy;
import ru.weldalix.core.client.widgets.properties.container.PropertyContainerContext;
import ru.weldalix.metainfoadmin.client.PropertyFormDisplay;

public class CopyTimerFormPresenter extends TimerFormPresenter<ObjectFormCopy>
{    
    @Inject
    public CopyTimerFormPresenter(PropertyFormDisplay display, EventBus eventBus)
    {
        super(display, eventBus);     
    }

    @Override
    public void onAfterContainerBind(PropertyContainerContext context)
    {
        super.onAfterContainerBind(context);
        
        context.setDisabled("targetTypes");
        context.setDisabled("timeMetric");
        context.setDisabled("timerCondition");
    }
    
    @Override
    protected void fillPropertyValues()
    {
        super.fillPropertyValues();
        // Drops the code that the parent filled from the source timer, so the copy does not carry
        // it over.
        propertyValues.setProperty("code", null);
    }
    
    @Override
    protected void fillTimerDefinition()
    {
        super.fillTimerDefinition();
        if(timerDefinition != null)
        {
            // The null check covers the case where the parent step produced no definition.
            timerDefinition.setSystem(false);
        }
    }
    
    @Override
    protected boolean isNew()
    {
        // Always true, so the form takes the creation path even though its values come from an
        // existing timer.
        return true;
    }
    
    @Override
    protected void onBind()
    {
        super.onBind();
        getDisplay().setCaptionText(messages.copyingTimer());
    }
}
