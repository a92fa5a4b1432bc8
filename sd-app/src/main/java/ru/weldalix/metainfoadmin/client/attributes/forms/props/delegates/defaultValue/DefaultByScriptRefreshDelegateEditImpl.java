/*
 * Edit-form variant of the default-by-script visibility check that also requires the edited
 * attribute to be system-editable.
 */
package ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates.defaultValue;

import ru.weldalix.core.client.widgets.properties.container.ObjectFormEdit;
import ru.weldalix.core.client.widgets.properties.container.PropertyContainerContext;
import ru.weldalix.metainfo.shared.elements.Attribute;

/**
 * Имплементация делегата для обновления отображения свойства "Использовать скрипт по умолчанию" 
 * формы редактирования с учетом доступности аттрибута
 *
 */
public class DefaultByScriptRefreshDelegateEditImpl extends DefaultByScriptRefreshDelegateImpl<ObjectFormEdit>
{
    @Override
    @SuppressWarnings("null")
    protected boolean isDefaultByScript(PropertyContainerContext context)
    {
        Attribute attr = (Attribute)context.getContextValues().getProperty("attribute");
        boolean notAggregated = attr.isSystemEditable();
        // The inherited hasDefaultValue check must hold, and attr.isSystemEditable() must return
        // true; the attribute comes from the context values and must be present.
        return super.isDefaultByScript(context) && notAggregated;
    }
}
