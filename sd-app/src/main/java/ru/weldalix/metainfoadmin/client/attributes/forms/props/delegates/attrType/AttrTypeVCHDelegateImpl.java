/*
 * Reacts to a change of attribute type by clearing the default value and switching off every
 * dependent flag that the new type does not support. It then runs the inherited form refresh and
 * finally updates the tab order. Flags are only ever set to false here. A type that allows a
 * feature keeps whatever value the flag already had.
 */
package ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates.attrType;

import ru.weldalix.core.client.widgets.properties.container.ObjectForm;
import ru.weldalix.core.client.widgets.properties.container.PropertyContainerContext;
import ru.weldalix.core.client.widgets.properties.container.elements.PropertyController;
import ru.weldalix.metainfo.shared.Constants;
import ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates.RefreshFormVCHDelegateImpl;

/**
 * Делегат для свойства поля типа атрибута
 */
public class AttrTypeVCHDelegateImpl<F extends ObjectForm> extends RefreshFormVCHDelegateImpl<F>
{
    @Override
    public void onValueChanged(PropertyContainerContext context)
    {
        //Сброс значения у поля "значение по умолчанию", чтобы не было случаев, когда у свойства значение, а тип поменяли и значения и быть не должно теперь у свойства
        context.getPropertyValues().setProperty("defaultValue", null);

        // The new type code. Every check below tests it against a set from Constants.
        String attrType = (String)context.getPropertyValues().getProperty("attrType");

        // NOT_COMPUTABLE_ATTRIBUTE_TYPES is a deny list: membership turns computable off. Most of
        // the other sets below are allow lists, where absence turns the flag off.
        boolean notComputable = Constants.NOT_COMPUTABLE_ATTRIBUTE_TYPES.contains(attrType);
        if(notComputable)
            context.setProperty("computable", false);

        boolean notFilteredByScript = !Constants.FILTERED_BY_SCRIPT_ATTRIBUTE_TYPES.contains(attrType);
        if(notFilteredByScript)
            context.setProperty("filteredByScript", false);

        boolean notDeterminable = !Constants.SUITABLE_AS_VALUEMAP_TARGET_TYPES.contains(attrType);
        if(notDeterminable)
            context.setProperty("determinable", false);

        boolean editableInLists = Constants.EDITABLE_IN_LISTS_ATTRIBUTE_TYPES.contains(attrType);
        // Unlike the other flags, editableInLists is also enabled or disabled, so its checkbox
        // becomes usable again when the type allows it.
        context.setPropertyEnabled("editableInLists", editableInLists);
        if(!editableInLists)
            context.setProperty("editableInLists", false);

        boolean composite = Constants.COMPOSITE_ATTR_TYPES.contains(attrType);
        if(!composite)
            context.setProperty("composite", false);

        boolean ableToUseGenRule = Constants.ATTR_TYPES_WITH_GEN_RULE.contains(attrType);
        if(!ableToUseGenRule)
            context.setProperty("useGenerationRule", false);

        // ATTR_TYPES_WITH_NO_EDIT_SCRIPT is a deny list. Membership turns computableOnForm off.
        boolean ableToBeCompOnEdit = !Constants.ATTR_TYPES_WITH_NO_EDIT_SCRIPT.contains(attrType);
        if(!ableToBeCompOnEdit)
            context.setProperty("computableOnForm", false);

        // Runs after the resets, so the refresh works from the cleared values.
        super.onValueChanged(context);

        // обновить таб-ордер
        context.getPropertyControllers().<PropertyController> get("attrType").fireUpdateTabOrderEvent();
    }
}
