/*
 * Fills the target-timer list on the edit form from the attribute being edited. The attribute's
 * own type decides the timer kind and the metaclass. Its stored timer definition code is handed to
 * the shared callback, so that code is reselected after the list is rebuilt.
 */
package ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates.target.timer;

import com.google.gwt.user.client.rpc.AsyncCallback;

import ru.weldalix.core.client.widgets.properties.ListBoxProperty;
import ru.weldalix.core.client.widgets.properties.container.ObjectFormEdit;
import ru.weldalix.core.client.widgets.properties.container.PropertyContainerContext;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.TimerAttributeType;

/**
 * Реализация делегата обновления свойства targetTimer на форме редактирования.
 *
 */
public class TargetTimerRefreshDelegateEditImpl extends TargetTimerRefreshDelegateImpl<ObjectFormEdit>
{
    @Override
    public void refreshProperty(PropertyContainerContext context, ListBoxProperty property,
            AsyncCallback<Boolean> callback)
    {
        Attribute attribute = context.getContextValues().getProperty("attribute");
        // Expects the edited attribute's type to be a timer type; the cast yields the definition
        // code currently stored on it, which becomes the value to reselect.
        String value = ((TimerAttributeType)attribute.getType().cast()).getTimerDefinitionCode();
        boolean isBackTimer = "backTimer".equals(attribute.getType().getCode());
        metainfoService.getTimerDefinitions(isBackTimer, attribute.getMetaClassLite().getFqn(),
                new RefreshCallback(context, callback, property, value));
    }
}
