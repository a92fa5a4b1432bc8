package ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates.computable;

import java.util.Arrays;

import ru.weldalix.core.client.widgets.properties.container.ObjectForm;
import ru.weldalix.core.client.widgets.properties.container.PropertyContainerContext;
import ru.weldalix.core.client.widgets.properties.container.elements.PropertyController;
import ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates.AttributeFormPropertyDelegateVCH;

/**
 * Имплементация дилегата для изменения свойств при переключении чекбокса вычисляемый
 *
 */
public class ComputableVCHDelegateImpl<F extends ObjectForm> implements AttributeFormPropertyDelegateVCH<F>
{
    /**
     * Checking computable clears defaultByScript, determinable and computableOnForm, then
     * refreshes every dependent property in the listed order.
     */
    @SuppressWarnings("null")
    @Override
    public void onValueChanged(PropertyContainerContext context)
    {
        // Unboxed in the if below, so the property must not be null at this point.
        Boolean computable = (Boolean)context.getPropertyValues().getProperty("computable");
        // если пользователь выбрал свойство Вычисляемый, то
        // сбрасываем значения других свойств на их значения по умолчанию и обновляем их отображение
        if (computable)
        {
            context.setProperty("defaultByScript", false);
            context.setProperty("determinable", false);
            context.setProperty("computableOnForm", false);
        }

        // вызов отрисовки свойств вкладки
        context.getRefreshProcess().startCustomProcess(
                Arrays.asList("determinable", "determiner", "required", "editable",
                        "editableInLists", "unique", "permittedTypes", "script",
                        "editPrs", "filteredByScript", "computableOnForm",
                        "computableOnFormScript", "scriptForFiltration", "defaultValueLabel", "defaultByScript",
                        "scriptForDefault", "suggestCatalog", "selectSorting",
                        "useGenerationRule", "composite"));

        // запуск процесса обновления свойств
        context.getPropertyControllers().get(context.getRefreshProcess().getNextOperation()).refresh();

        // Обновление tabIndex для свойств
        PropertyController propertyController = context.getPropertyControllers().get("computable");
        // The tab order is recalculated after the refresh, since showing or hiding properties
        // changes which fields are focusable.
        propertyController.fireUpdateTabOrderEvent();
    }
}
