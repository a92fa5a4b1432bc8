/*
 * Reacts to changes of the "inherit" checkbox by switching the attribute's own settings off when
 * it is checked and back on when it is cleared. Two properties, "defaultValue" and "target", are
 * toggled through setEnabled, while every name in propsToEnable goes through setPropertyEnabled.
 * After that, the "composite" controller is refreshed on its own and the "inherit" controller
 * fires a tab-order update, since the set of enabled fields has changed.
 */
package ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates.inherit;

import ru.weldalix.core.client.widgets.properties.container.ObjectForm;
import ru.weldalix.core.client.widgets.properties.container.PropertyContainerContext;
import ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates.AttributeFormPropertyDelegateVCH;

/**
 * Реализация делегата обработчика изменения свойств "Наследовать параметры".<br>
 * 
 *
 * @param <F> тип формы, в которой находится свойство со связываемым значением
 */
public class InheritVCHDelegateImpl<F extends ObjectForm> implements
        AttributeFormPropertyDelegateVCH<F>
{
    //@formatter:off
    private static final String[] propsToEnable =
    {
        "title",
        "determinable",
        "editable",
        "editableInLists",
        "required",
        "unique",
        "script",
        "determiner",
        "showPrs",
        "editPrs",
        "filteredByScript",
        "scriptForFiltration",
        "computableOnForm",
        "computableOnFormScript",
        "defaultByScript",
        "scriptForDefault",
        "suggestCatalog",
        "selectSorting",
        "useGenerationRule",
        "generationRule",
        "composite",
        "template",
        "description"
    };
    //@formatter:on

    @Override
    public void onValueChanged(PropertyContainerContext context)
    {
        // The new value is read from property values rather than context values, so it reflects
        // the user's current choice; true disables every listed field and false enables them.
        Boolean inherited = (Boolean)context.getPropertyValues().getProperty("inherit");
        context.setEnabled("defaultValue", !inherited);
        context.setEnabled("target", !inherited);
        for(String property : propsToEnable)
        {
            context.setPropertyEnabled(property, !inherited);
        }
        // These two controller calls come after every enable flag has been applied, so the refresh
        // and the tab-order update work on the final state of the form.
        context.getPropertyControllers().get("composite").refreshSeparatly();
        context.getPropertyControllers().get("inherit").fireUpdateTabOrderEvent();
    }
}
