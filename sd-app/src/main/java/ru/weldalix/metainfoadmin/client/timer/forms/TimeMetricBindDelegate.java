/*
 * Fills the time metric drop-down when it is bound. The list is emptied and then gets one item per
 * TimerDefinition.TimeMetric constant. Each item shows the title that timerConstants maps to the
 * constant's name and stores the name as its value. The parent bind runs only after the items
 * exist.
 */
package ru.weldalix.metainfoadmin.client.timer.forms;

import com.google.gwt.user.client.rpc.AsyncCallback;

import javax.inject.Inject;

import ru.weldalix.core.client.widgets.properties.ListBoxProperty;
import ru.weldalix.core.client.widgets.properties.container.PropertyContainerContext;
import ru.weldalix.core.client.widgets.properties.container.elements.PropertyDelegateBindImpl;
import ru.weldalix.core.client.widgets.select2.IStringSelectList;
import ru.weldalix.core.shared.timer.definition.TimerDefinition;
import ru.weldalix.metainfoadmin.client.timer.TimerConstants;

public class TimeMetricBindDelegate extends PropertyDelegateBindImpl<String, ListBoxProperty>
{    
    @Inject
    TimerConstants timerConstants;
    
    @Override
    public void bindProperty(PropertyContainerContext context, ListBoxProperty property, AsyncCallback<Void> callback)
    {
        IStringSelectList<?> list = property.getValueWidget();
        // Clearing first keeps items from doubling up when the property is bound again.
        list.clear();
        
        for(TimerDefinition.TimeMetric timeMetric : TimerDefinition.TimeMetric.values())
        {
                String timeMetricName = timeMetric.name();
                // Items follow enum declaration order; a name absent from the map yields a null
                // title.
                list.addItem(timerConstants.getTimeMetric().get(timeMetricName), timeMetricName);
        }
        // Called last, so the parent bind step sees the filled list before the callback completes.
        super.bindProperty(context, property, callback);
    }

}
