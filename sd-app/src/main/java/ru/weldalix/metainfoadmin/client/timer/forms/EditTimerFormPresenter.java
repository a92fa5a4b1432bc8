/*
 * Sets up the shared timer form for editing an existing timer. After the parent binds the
 * container, the code, target types, time metric and condition fields are disabled, leaving only
 * the other properties editable. The form caption is set to the editing title.
 */
package ru.weldalix.metainfoadmin.client.timer.forms;

import com.google.gwt.event.shared.EventBus;

import javax.inject.Inject;

import ru.weldalix.core.client.widgets.properties.container.ObjectFormEdit;
import ru.weldalix.core.client.widgets.properties.container.PropertyContainerContext;
import ru.weldalix.metainfoadmin.client.PropertyFormDisplay;

public class EditTimerFormPresenter extends TimerFormPresenter<ObjectFormEdit>
{    
    @Inject
    public EditTimerFormPresenter(PropertyFormDisplay display, EventBus eventBus)
    {
        super(display,eventBus);
    }
    
    @Override
    public void onAfterContainerBind(PropertyContainerContext context)
    {
        super.onAfterContainerBind(context);
        
        context.setDisabled("code");
        context.setDisabled("targetTypes");
        context.setDisabled("timeMetric");
        context.setDisabled("timerCondition");
        
        // The container display is switched out of fixed mode before display() is called, so it is
        // redrawn in the non-fixed mode.
        context.getDisplay().setFixed(false);
        context.getDisplay().display();
    }
    
    @Override
    protected void onBind()
    {
        super.onBind();
        getDisplay().setCaptionText(messages.editingTimer());
    }
}
