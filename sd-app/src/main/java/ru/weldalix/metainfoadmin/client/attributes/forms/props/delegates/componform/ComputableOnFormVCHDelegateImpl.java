/*
 * Reacts to toggling the computable-on-form checkbox by re-running visibility for the script
 * editor property only.
 */
package ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates.componform;

import com.google.common.collect.Lists;

import ru.weldalix.core.client.widgets.properties.container.ObjectForm;
import ru.weldalix.core.client.widgets.properties.container.PropertyContainerContext;
import ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates.AttributeFormPropertyDelegateVCH;

/**
 * Имплементация дилегата для изменения свойств при переключении чекбокса вычисляемости в режиме редактирования
 *
 */
public class ComputableOnFormVCHDelegateImpl<F extends ObjectForm> implements AttributeFormPropertyDelegateVCH<F>
{
    @Override
    public void onValueChanged(PropertyContainerContext context)
    {
        // пересчет свойства 'Скрипт' высчитываемости
        context.getRefreshProcess().startCustomProcess(Lists.newArrayList("computableOnFormScript"));
        // startCustomProcess queues the single property code; getNextOperation is called after it
        // so that it returns that code, whose controller is then looked up and refreshed.
        context.getPropertyControllers().get(context.getRefreshProcess().getNextOperation()).refresh();
    }
}
