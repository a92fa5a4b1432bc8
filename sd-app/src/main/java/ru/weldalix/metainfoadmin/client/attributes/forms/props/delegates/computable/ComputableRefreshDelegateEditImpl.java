package ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates.computable;

import ru.weldalix.core.client.widgets.properties.container.ObjectFormEdit;
import ru.weldalix.core.client.widgets.properties.container.PropertyContainerContext;
import ru.weldalix.metainfo.shared.elements.Attribute;

/**
 * Имплементация дилегата для проверки нужно ли отображать свойство вычисляемости для формы редактирования 
 * (с проверкой на доступность редактирования)
 * 
 *
 */
public class ComputableRefreshDelegateEditImpl extends ComputableRefreshDelegateImpl<ObjectFormEdit>
{
    /**
     * On the edit form, an attribute that is not system-editable is never offered as computable,
     * whatever its type.
     */
    @Override
    protected boolean isComputable(PropertyContainerContext context)
    {
        // Throws a NullPointerException if the context has no attribute, so the edit form must
        // always supply one.
        Attribute attr = (Attribute)context.getContextValues().getProperty("attribute");
        boolean notAggregated = attr.isSystemEditable();
        return super.isComputable(context) && notAggregated;
    }
}
