/*
 * Binds a timer condition script editor like the base delegate, then sets the editor element's
 * "category" attribute to the lower-cased TIMER_CONDITION name, "timer_condition".
 */
package ru.weldalix.metainfoadmin.client.timer.forms;

import com.google.gwt.user.client.rpc.AsyncCallback;

import javax.inject.Inject;

import ru.weldalix.core.client.widgets.properties.ScriptEditorProperty;
import ru.weldalix.core.client.widgets.properties.container.PropertyContainerContext;
import ru.weldalix.core.client.widgets.properties.container.elements.PropertyDelegateBindImpl;
import ru.weldalix.core.shared.script.places.TimerCategory;
import ru.weldalix.metainfoadmin.client.timer.TimerConstants;

/**
 * Bind редактора скрипта условия таймера
 */
public class TimerScriptConditionBindDelegate
        extends PropertyDelegateBindImpl<String, ScriptEditorProperty>
{
    @Inject
    TimerConstants timerConstants;

    @Override
    public void bindProperty(PropertyContainerContext context, ScriptEditorProperty property,
            AsyncCallback<Void> callback)
    {
        // The attribute is set after the base call returns; callback handling stays with the base
        // bind.
        super.bindProperty(context, property, callback);
        property.getValueWidget().asWidget().getElement().setAttribute("category",
                TimerCategory.TIMER_CONDITION.name().toLowerCase());
    }
}
