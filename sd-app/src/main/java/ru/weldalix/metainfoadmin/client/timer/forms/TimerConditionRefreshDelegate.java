/*
 * Rebuilds the timer-condition list box. The script condition is always offered, and the status
 * condition only when the target root class has a workflow. The previous choice is then restored,
 * and a change event is fired if the property's value differs afterwards.
 */
package ru.weldalix.metainfoadmin.client.timer.forms;

import com.google.gwt.user.client.rpc.AsyncCallback;

import javax.inject.Inject;

import ru.weldalix.core.client.widgets.properties.ListBoxProperty;
import ru.weldalix.core.client.widgets.properties.container.PropertyContainerContext;
import ru.weldalix.core.client.widgets.properties.container.elements.PropertyController;
import ru.weldalix.core.client.widgets.properties.container.elements.PropertyDelegateRefresh;
import ru.weldalix.core.client.widgets.select2.IStringSelectList;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.metainfo.shared.elements.MetaClassLite;
import ru.weldalix.metainfoadmin.client.timer.TimerConstants;
import ru.weldalix.metainfoadmin.client.timer.forms.TimerFormGinModule.TimerFormPropertyCode;
import ru.weldalix.metainfoadmin.client.timer.forms.TimerFormGinModule.TimerFormValueCode;

/**
 * Делегат обновления значений с доступными для выбора типами таймеров 
 *
 */
public class TimerConditionRefreshDelegate implements PropertyDelegateRefresh<String, ListBoxProperty>
{
    @Inject
    TimerConstants timerConstants;

    @Override
    public void refreshProperty(PropertyContainerContext context, ListBoxProperty property,
            AsyncCallback<Boolean> callback)
    {
        String oldValue = property.getValue();
        // Falls back to the stored form value when the widget has none.
        oldValue = oldValue == null ? (String)context.getPropertyValues().getProperty(TimerFormPropertyCode.TIMER_CONDITION)
                : oldValue;
        @SuppressWarnings("unchecked")
        IStringSelectList<?> list = (IStringSelectList<?>)property.getValueWidget();
        list.clear();
        
        // Item values are the simple class names used as keys of
        // TimerConditionFormProperties.REGISTRY, and the labels come from the constants map under
        // the same key.
        list.addItem(timerConstants.getTimerCondition().get("ScriptTimerCondition"),
                "ScriptTimerCondition");
        MetaClassLite metaClass = (MetaClassLite)context.getContextValues().getProperty(
                TimerFormValueCode.TARGET_TYPES_ROOT);
        // A missing root class counts as having no workflow.
        if (metaClass != null && metaClass.isHasWorkflow())
        {
            list.addItem(timerConstants.getTimerCondition().get("StatusTimerCondition"),
                    "StatusTimerCondition");
        }

        property.setValue(oldValue);
        @SuppressWarnings("unchecked")
        PropertyController pc = context.getPropertyControllers().get(TimerFormPropertyCode.TIMER_CONDITION);
        pc.getValue();
        // If the restored value differs from the old one, the change event lets listeners of this
        // property react.
        if (!ObjectUtils.equals(oldValue, property.getValue()))
        {
            pc.fireValueChangeEvent();
        }
        // Unlike the attribute delegate, this one always reports true.
        callback.onSuccess(true);
    }
}
