/*
 * Supplies the toolbar buttons for escalation value-map item content. It replaces the inherited
 * list with a single add-row button whose command code must equal the name
 * EscalationVMapItemCommandFactoryInitializer registers with the CommandFactory.
 */
package ru.weldalix.metainfoadmin.client.escalation.vmap.item.toolbar;

import com.google.common.collect.Lists;

import java.util.ArrayList;

import ru.weldalix.core.client.content.toolbar.display.factories.ButtonDescription;
import ru.weldalix.metainfoadmin.client.catalog.item.impl.valuemap.toolbar.VMapItemContentButtonDescProvider;
import ru.weldalix.metainfoadmin.client.escalation.vmap.item.EscalationValueMapItemContext;

/**
 * Провайдер кнопок для формы редактирования правил эскалации.
 */
public class EscalationVMapItemContentButtonDescProvider
        extends VMapItemContentButtonDescProvider<EscalationValueMapItemContext>
{
    @Override
    public ArrayList<ButtonDescription> get()
    {
        ArrayList<ButtonDescription> result = Lists.newArrayList();

        // The third argument is the command code; it has to stay equal to "escalationVMapAddRow"
        // as registered in the command initializer.
        result.add(new ButtonDescription("add", messages.addRow(), "escalationVMapAddRow"));

        return result;
    }
}
