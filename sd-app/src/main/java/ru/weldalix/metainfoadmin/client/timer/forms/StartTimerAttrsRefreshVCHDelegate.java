package ru.weldalix.metainfoadmin.client.timer.forms;

import java.util.Arrays;

import ru.weldalix.core.client.widgets.properties.ListBoxProperty;
import ru.weldalix.core.client.widgets.properties.container.PropertyContainerContext;
import ru.weldalix.core.client.widgets.properties.container.elements.PropertyController;
import ru.weldalix.core.client.widgets.properties.container.elements.PropertyDelegateVCH;

public class StartTimerAttrsRefreshVCHDelegate implements PropertyDelegateVCH
{

    @Override
    public void onValueChanged(PropertyContainerContext context)
    {
        refreshAttrsProperties(context);
    }
    
    /**
     * Переинициализация свойств-списков с временными атрибутами
     */
    protected void refreshAttrsProperties(PropertyContainerContext context)
    {
        // Both time attribute lists are refreshed as one custom process, since their choices
        // depend on the changed value.
        context.getRefreshProcess().startCustomProcess(Arrays.asList("serviceTimeAttribute", "resolutionTimeAttribute"));
        
        // The time zone list is refreshed separately; this controller is expected to be
        // registered under that code.
        PropertyController timeZoneAttrController = context.getPropertyControllers().get("timeZoneAttribute");
        timeZoneAttrController.refresh();
    }

}
