/*
 * Fills the target-timer list on the add form. It reads the chosen attribute type code and the
 * metaclass from the form context, then asks the metainfo service for timer definitions. The
 * shared callback fills the list with no value to preselect.
 */
package ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates.target.timer;

import com.google.gwt.user.client.rpc.AsyncCallback;

import ru.weldalix.core.client.widgets.properties.ListBoxProperty;
import ru.weldalix.core.client.widgets.properties.container.ObjectFormAdd;
import ru.weldalix.core.client.widgets.properties.container.PropertyContainerContext;
import ru.weldalix.metainfo.shared.elements.MetaClass;

/**
 * Реализация делегата обновления свойства targetTimer на форме добавления.
 *
 */
public class TargetTimerRefreshDelegateAddImpl extends TargetTimerRefreshDelegateImpl<ObjectFormAdd>
{
    @Override
    public void refreshProperty(PropertyContainerContext context, ListBoxProperty property,
            AsyncCallback<Boolean> callback)
    {
        String attrType = context.getPropertyValues().getProperty("attrType");
        // Only the exact code "backTimer" requests back-timer definitions; any other type code,
        // null included, requests ordinary timer definitions.
        boolean isBackTimer = "backTimer".equals(attrType);
        MetaClass metainfo = context.getContextValues().getProperty("metainfo");
        metainfoService.getTimerDefinitions(isBackTimer, metainfo.getFqn(),
                new RefreshCallback(context, callback, property, null));
    }
}
