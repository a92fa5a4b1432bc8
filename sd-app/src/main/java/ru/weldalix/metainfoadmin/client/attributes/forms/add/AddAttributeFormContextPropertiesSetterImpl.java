/*
 * Sets which add-form properties are enabled, and what they hold, after the shared setter has run.
 * Membership of the attribute type in constant type sets controls the required, unique and
 * editable properties, as well as whether a default value exists. The context's editable flag then
 * clears either required and unique or editableInLists. Aggregate types get a fixed
 * permitted-types list, and the default-value property is removed for types that have none.
 */
package ru.weldalix.metainfoadmin.client.attributes.forms.add;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import ru.weldalix.core.client.widgets.properties.container.ObjectFormAdd;
import ru.weldalix.core.client.widgets.properties.container.PropertyContainerContext;
import ru.weldalix.core.client.widgets.properties.container.elements.PropertyController;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.shared.Constants;
import ru.weldalix.metainfoadmin.client.attributes.forms.AttributeFormContextPropertiesSetterImpl;

/** 
 * Установка свойств контекста формы создания атрибута
 */
public class AddAttributeFormContextPropertiesSetterImpl extends AttributeFormContextPropertiesSetterImpl<ObjectFormAdd>
{
    /** @see ru.weldalix.core.client.widgets.properties.container.FormContextPropertiesSetter#setContextProperties() */
    @Override
    public void setContextProperties(PropertyContainerContext context)
    {
        // Base values are set first so that the type-specific overrides below take precedence.
        super.setContextProperties(context);
        // attrType must be non-null here, because equals is called on it further down.
        String attrType = (String)context.getPropertyValues().getProperty("attrType");
        boolean hasDefaultValue = !Constants.NO_DEFAULT_VALUE_ATTRIBUTE_TYPES.contains(attrType);
        context.setEnabled("required", !Constants.NOT_REQUIRED_ATTRIBUTE_TYPES.contains(attrType));
        context.setEnabled("unique", Constants.UNIQUE_ATTRIBUTE_TYPES.contains(attrType));
        context.setEnabled("editable", !Constants.NOT_EDITABLE_ATTRIBUTE_TYPES.contains(attrType));
        context.setEnabled("defaultValue", true);
        context.getContextValues().setProperty("hasDefaultValue", hasDefaultValue);
        // В зависимости от парметра "Редактируемый" ставим/снимаем нужные галки.
        Boolean editable = (Boolean)context.getContextValues().getProperty("editable");
        // editable is read from context values, not property values, and the same flag also drives
        // the branch below, where it is unboxed, so it must not be null.
        context.setEnabled("editableInLists", editable);
        context.setProperty("editable", editable);
        // For example, editable true sets required and unique to false, while editable false sets
        // editableInLists to false, matching its disabled state above.
        if(editable)
        {
            context.setProperty("required", false);
            context.setProperty("unique", false);
        }
        else
        {
            context.setProperty("editableInLists", false);
        }
        
        //permitted types для агрегата задаем статично
        context.setProperty("permittedTypes", Sets.newHashSet());
        // Other types keep the empty set assigned just above. Aggregate replaces it with
        // descriptors built from the employee, team and OU class FQNs.
        if(attrType.equals("aggregate"))
        {
            context.setProperty("permittedTypes",Lists.<DtObject>newArrayList(
                    DtObject.CREATE_FROM_FQN.apply(ru.weldalix.core.shared.Constants.Employee.FQN),
                    DtObject.CREATE_FROM_FQN.apply(ru.weldalix.core.shared.Constants.Team.FQN),
                    DtObject.CREATE_FROM_FQN.apply(ru.weldalix.core.shared.Constants.OU.FQN)));
        }
        // hasDefaultValue is computed above from the no-default type set, so the property
        // controller is removed exactly for those types.
        if(!hasDefaultValue)
        {
            // Для типа без значения по умолчанию убираем соответствующее свойство
            context.getPropertyControllers().get("defaultValue").removeProperty();
        }
    }
}
