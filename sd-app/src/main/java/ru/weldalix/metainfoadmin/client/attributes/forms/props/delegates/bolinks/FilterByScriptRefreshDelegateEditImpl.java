/*
 * Narrows the type check for script filtering on the edit form. The attribute being edited must
 * also be system-editable, have type code "state", or have code "client".
 */
package ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates.bolinks;

import ru.weldalix.core.client.widgets.properties.container.ObjectFormEdit;
import ru.weldalix.core.client.widgets.properties.container.PropertyContainerContext;
import ru.weldalix.metainfo.shared.elements.Attribute;

/**
 * Делегат для рефреша свойства фильтрации на основе скрипта на форме редактирования
 */
public class FilterByScriptRefreshDelegateEditImpl extends FilterByScriptRefreshDelegateImpl<ObjectFormEdit>
{
    @Override
    protected boolean isFilteredByScript(PropertyContainerContext context)
    {
        // On the edit form the context always holds the edited attribute under "attribute".
        Attribute attr = (Attribute)context.getContextValues().getProperty("attribute");
        boolean notAggregated = attr.isSystemEditable();
        // For example, an allowed type on an attribute that is not system-editable passes only
        // when its type code is "state" or its own code is "client". Any other such attribute
        // returns false.
        return super.isFilteredByScript(context) && (notAggregated || "state".equals(attr.getType().getCode()) || "client".equals(attr.getCode()));
    }
}
