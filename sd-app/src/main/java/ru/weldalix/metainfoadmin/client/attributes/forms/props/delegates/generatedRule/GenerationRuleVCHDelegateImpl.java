package ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates.generatedRule;

import ru.weldalix.core.client.widgets.properties.container.ObjectForm;
import ru.weldalix.core.client.widgets.properties.container.PropertyContainerContext;
import ru.weldalix.core.client.widgets.properties.container.elements.PropertyController;
import ru.weldalix.metainfoadmin.client.attributes.forms.AttributeFormPropertyCode;
import ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates.AttributeFormPropertyDelegateVCH;

/**
 * Поведение при смене значений в форме генерации формулы.
 *
 * @param <F> обеспечивает типизацию формы
 */
public class GenerationRuleVCHDelegateImpl<F extends ObjectForm> implements AttributeFormPropertyDelegateVCH<F>
{

    /**
     * Проверяет новое правило заново, пока правило используется: валидаторы свойства
     * привязываются снова, и проверка правила на сервере идёт для нового значения.
     */
    @Override
    public void onValueChanged(PropertyContainerContext context)
    {
        if (Boolean.TRUE.equals(context.getPropertyValues().getProperty(AttributeFormPropertyCode.USE_GEN_RULE)))
        {
            PropertyController controller = context.getPropertyControllers().get(AttributeFormPropertyCode.GEN_RULE);
            controller.unbindValidators();
            controller.bindValidators();
        }
    }

}
