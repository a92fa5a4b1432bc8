package ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates.defaultValue;

import java.util.Arrays;

import ru.weldalix.core.client.widgets.properties.container.ObjectForm;
import ru.weldalix.core.client.widgets.properties.container.PropertyContainerContext;
import ru.weldalix.core.client.widgets.properties.container.elements.PropertyController;
import ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates.AttributeFormPropertyDelegateVCH;

/**
 * Имплементация дилегата для изменения свойств при переключении чекбокса значения по умолчанию по скрипту
 *
 */
public class DefaultByScriptVCHDelegateImpl<F extends ObjectForm> implements AttributeFormPropertyDelegateVCH<F>
{
    /**
     * Toggling default-by-script refreshes the script editor, the label and the default value
     * field, in that order.
     */
    @Override
    public void onValueChanged(PropertyContainerContext context)
    {
        // вызов отрисовки свойств вкладки
        context.getRefreshProcess()
                .startCustomProcess(Arrays.asList("scriptForDefault", "defaultValueLabel", "defaultValue"));

        // запуск процесса обновления свойств
        context.getPropertyControllers().get(context.getRefreshProcess().getNextOperation()).refresh();

        // Обновление tabIndex для свойств
        PropertyController propertyController = context.getPropertyControllers().get("defaultByScript");
        // Tab indexes change because fields were shown or hidden by the refresh above.
        propertyController.fireUpdateTabOrderEvent();
    }
}
