/*
 * Derives the form's editable, filteredByScript and editableInLists context values from the
 * attribute type code and from the computable and determinable flags.
 */
package ru.weldalix.metainfoadmin.client.attributes.forms;

import ru.weldalix.core.client.widgets.properties.container.ObjectForm;
import ru.weldalix.core.client.widgets.properties.container.PropertyContainerContext;
import ru.weldalix.metainfo.shared.Constants;

/**
 * Реализация интерфейса для установки свойств в зависимости от типа аттрибута
 */
public class AttributeFormContextPropertiesSetterImpl<F extends ObjectForm>
        implements
            AttributeFormContextPropertiesSetter<F>
{
    @Override
    public void setContextProperties(PropertyContainerContext context)
    {
        String attrType = (String)context.getPropertyValues().getProperty("attrType");
        // Both flags must be set, because negating them below unboxes the Boolean, and a null
        // would throw NullPointerException.
        Boolean computable = (Boolean)context.getPropertyValues().getProperty("computable");
        Boolean determinable = (Boolean)context.getPropertyValues().getProperty("determinable");
        boolean editableAttribute = !Constants.NOT_EDITABLE_ATTRIBUTE_TYPES.contains(attrType);
        boolean filteredByScriptAttribute = Constants.FILTERED_BY_SCRIPT_ATTRIBUTE_TYPES.contains(attrType);

        // A computable or determinable attribute is neither editable nor filtered by script. For
        // example, computable=true gives false for both, whatever the type code.
        context.getContextValues().setProperty("editable",
            editableAttribute && !computable && !determinable);
        context.getContextValues().setProperty("filteredByScript",
            filteredByScriptAttribute && !computable && !determinable);
        // Set to false regardless of the type code or the flags.
        context.getContextValues().setProperty("editableInLists", false);
    }
}
