/*
 * Fills the "Condition" list box of an escalation level form synchronously, from an injected map
 * of condition codes to titles.
 */
package ru.weldalix.metainfoadmin.client.escalation.scheme.levels.forms.delegates;

import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.inject.name.Named;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.inject.Inject;

import ru.weldalix.core.client.widgets.properties.ListBoxProperty;
import ru.weldalix.core.client.widgets.properties.container.PropertyContainerContext;
import ru.weldalix.core.client.widgets.properties.container.elements.PropertyDelegateBindImpl;

/**
 * Загрузчик значений поля "Условие" "Уровня эскалации".
 *
 */
public class EscalationSchemeLevelConditionBindDelegateImpl extends PropertyDelegateBindImpl<String, ListBoxProperty>
{
    /** Возможные условия для уровня эскалации */
    @Inject @Named("escalationSchemeLevelsConditions") LinkedHashMap<String, String> conditions;

    @Override
    public void bindProperty(final PropertyContainerContext context, final ListBoxProperty property, final AsyncCallback<Void> callback)
    {
        // The map is a LinkedHashMap, so items appear in the map's insertion order. Each entry's
        // value is shown as the label and its key is stored as the item value.
        for(Map.Entry<String, String> entry : conditions.entrySet())
            property.getValueWidget().addItem(entry.getValue(), entry.getKey());

        // Nothing is loaded asynchronously, so the container is released right away.
        callback.onSuccess(null);
    }
}
