package ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates.generatedRule;

import ru.weldalix.core.client.widgets.properties.container.ObjectForm;
import ru.weldalix.core.client.widgets.properties.container.PropertyContainerContext;
import ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates.AttributeFormPropertyDelegateVCH;

/**
 * Поведение при смене значений в форме генерации формулы.
 *
 * @param <F> обеспечивает типизацию формы
 */
public class GenerationRuleVCHDelegateImpl<F extends ObjectForm> implements AttributeFormPropertyDelegateVCH<F>
{

    /**
     * Intentionally does nothing; a change to the rule text affects no other property.
     */
    @Override
    public void onValueChanged(PropertyContainerContext context)
    {

    }

}
