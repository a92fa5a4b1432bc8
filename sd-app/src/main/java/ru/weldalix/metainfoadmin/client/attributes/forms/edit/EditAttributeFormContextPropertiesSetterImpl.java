/*
 * Works out which edit-form properties are usable for the current attribute, and writes the
 * results into the form context. After the base setter, it reads the type code, editable and
 * inherit values from the form values, and the attribute and metaclass from the context values. It
 * derives default-value, editable, list-editing, required and unique availability from the
 * attribute's system flags and the type lists in Constants. When inherit is on, it also switches
 * off the properties the user could otherwise override.
 */
package ru.weldalix.metainfoadmin.client.attributes.forms.edit;

import ru.weldalix.core.client.widgets.properties.container.ObjectFormEdit;
import ru.weldalix.core.client.widgets.properties.container.PropertyContainerContext;
import ru.weldalix.metainfo.shared.Constants;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfoadmin.client.attributes.forms.AttributeFormContextPropertiesSetterImpl;

/**
 * Обработчик контекстных параметров для формы редактирования атрибута
 *
 */
public class EditAttributeFormContextPropertiesSetterImpl
        extends AttributeFormContextPropertiesSetterImpl<ObjectFormEdit>
{
    @Override
    public void setContextProperties(PropertyContainerContext context)
    {
        // The base setter runs first, so the settings below overwrite any it made for the same
        // properties.
        super.setContextProperties(context);

        String attrType = (String)context.getPropertyValues().getProperty("attrType");
        Attribute attr = (Attribute)context.getContextValues().getProperty("attribute");
        MetaClass metainfo = (MetaClass)context.getContextValues().getProperty("metainfo");
        // editable and inherit are unboxed later, so both must be non-null Booleans in the form
        // values.
        Boolean editable = (Boolean)context.getPropertyValues().getProperty("editable");
        Boolean inherit = (Boolean)context.getPropertyValues().getProperty("inherit");

        // Example: an attribute whose type and code are not on the no-default lists, and that is
        // system-editable, gets hasDefaultValue true even when it has no stored default.
        boolean hasDefaultValue = !Constants.NO_DEFAULT_VALUE_ATTRIBUTE_TYPES.contains(attrType)
                && !Constants.NO_DEFAULT_VALUE_ATTRIBUTE_CODES.contains(attr.getCode())
                && (attr.isSystemEditable() || attr.isWithDefaultValue() || attr.isComputable());
        boolean editableEnabled = attr.isSystemEditable() && !"parent".equals(attr.getCode())
                && !Constants.NOT_EDITABLE_ATTRIBUTE_TYPES.contains(attr.getType().getCode());
        boolean editableInListsEnabled = editableEnabled
                && Constants.EDITABLE_IN_LISTS_ATTRIBUTE_TYPES.contains(attrType);
        boolean requiredEnabled = !attr.isSystemRequired()
                && !Constants.NOT_REQUIRED_ATTRIBUTE_TYPES.contains(attrType);
        // Uniqueness can be set when the metaclass has no case part, or when the metaclass itself
        // declares the attribute. A subtype therefore cannot toggle it for an attribute it
        // inherits.
        boolean uniqueEnabled = !attr.isSystemUnique()
                && Constants.UNIQUE_ATTRIBUTE_TYPES.contains(attr.getType().getCode())
                && (metainfo.getFqn().getCase() == null || metainfo.getFqn().equals(attr.getDeclaredMetaClass()));

        // The flag is stored in the context values rather than applied to a control, so other form
        // code can read it.
        context.getContextValues().setProperty("hasDefaultValue", hasDefaultValue);
        context.setEnabled("required", requiredEnabled);
        context.setEnabled("editable", editableEnabled);
        context.setEnabled("editableInLists", editableInListsEnabled);
        context.setEnabled("unique", uniqueEnabled);
        // With inherit on, every property below is turned off. unique and editableInLists also
        // need editable to be true.
        context.setEnabled("defaultValue", !inherit);
        context.setPropertyEnabled("script", !inherit);
        context.setPropertyEnabled("scriptForFiltration", !inherit);
        context.setPropertyEnabled("filteredByScript", !inherit);
        context.setPropertyEnabled("scriptForDefault", !inherit);
        context.setPropertyEnabled("defaultByScript", !inherit);
        context.setPropertyEnabled("required", !inherit);
        context.setPropertyEnabled("unique", editable && !inherit);
        context.setPropertyEnabled("editableInLists", editable && !inherit);
        context.setPropertyEnabled("suggestCatalog", !inherit);
        context.setPropertyEnabled("selectSorting", !inherit);
        context.setPropertyEnabled("target", !inherit);
        context.setPropertyEnabled("description", !inherit);
    }
}
