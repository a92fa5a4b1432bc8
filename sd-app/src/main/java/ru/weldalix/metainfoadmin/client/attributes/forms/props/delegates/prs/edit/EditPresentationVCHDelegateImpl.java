/*
 * When the edit presentation changes, queues refreshes of the catalog suggestion, sorting and
 * default value, in that order, and starts the first one.
 */
package ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates.prs.edit;

import java.util.Arrays;

import ru.weldalix.core.client.widgets.properties.container.ObjectForm;
import ru.weldalix.core.client.widgets.properties.container.PropertyContainerContext;
import ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates.AttributeFormPropertyDelegateVCH;

/**
 * Перезапрашивает "Каталог", "Сортировка" и значение по умолчанию
 */
public class EditPresentationVCHDelegateImpl<F extends ObjectForm> implements AttributeFormPropertyDelegateVCH<F>
{
    @Override
    public void onValueChanged(PropertyContainerContext context)
    {
        context.<F>getRefreshProcess().startCustomProcess(Arrays.asList("suggestCatalog",
                "selectSorting", "defaultValue"));
        // Only the first queued refresh is started here; getNextOperation yields its code, which
        // is used to look up the matching controller.
        context.<F>getPropertyControllers().get(context.<F>getRefreshProcess().getNextOperation()).refresh();
    }
}
