/*
 * Reacts to toggling "use generation rule". Turning it off clears the rule text and makes the
 * attribute editable again. Turning it on clears the computable, determinable, editable,
 * editable-in-lists and computable-on-form flags. It then starts a refresh of the dependent
 * properties.
 */
package ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates.generatedRule;

import java.util.Arrays;

import ru.weldalix.core.client.widgets.properties.container.ObjectForm;
import ru.weldalix.core.client.widgets.properties.container.PropertyContainerContext;
import ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates.AttributeFormPropertyDelegateVCH;

/**
 * Поведение панелей управления редактора формы при смене значений формы.
 *
 * @param <F> обеспечивает типизацию формы
 */
public class UseGenerationRuleVCHDelegateImpl<F extends ObjectForm> implements AttributeFormPropertyDelegateVCH<F>
{

    @Override
    public void onValueChanged(PropertyContainerContext context)
    {
        Boolean useGR = context.getPropertyValues().getProperty("useGenerationRule");
        if (!useGR)
        {
            context.setProperty("generationRule", "");
            context.setProperty("editable", true);
        }
        else
        {
            // These flags are excluded while a rule is in use, matching the availability checks in
            // the refresh delegates.
            context.setProperty("computable", false);
            context.setProperty("determinable", false);
            context.setProperty("editable", false);
            context.setProperty("editableInLists", false);
            context.setProperty("computableOnForm", false);
        }

        // The properties whose availability depends on the changed flags, in the order the refresh
        // process visits them.
        context.getRefreshProcess().startCustomProcess(Arrays.asList(
                new String[] {"computable", "determinable", "editable", "editableInLists", "generationRule", "unique", "composite"}));
        // Starts the process by refreshing the controller of its first property.
        context.getPropertyControllers().get(context.getRefreshProcess().getNextOperation()).refresh();

    }

}
