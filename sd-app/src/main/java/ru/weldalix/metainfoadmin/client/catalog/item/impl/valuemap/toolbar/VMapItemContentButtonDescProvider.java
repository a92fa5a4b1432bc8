/*
 * Supplies the toolbar button descriptions for a value-map catalog item. The default list holds
 * one add-row button tied to the ADD_ROW command code. The toolbar module can bind a subclass in
 * its place to change the set of buttons.
 */
package ru.weldalix.metainfoadmin.client.catalog.item.impl.valuemap.toolbar;

import com.google.common.collect.Lists;
import com.google.inject.Inject;
import com.google.inject.Provider;

import java.util.ArrayList;

import ru.weldalix.core.client.content.toolbar.display.factories.ButtonDescription;
import ru.weldalix.metainfoadmin.client.catalog.CatalogMessages;
import ru.weldalix.metainfoadmin.client.catalog.item.impl.valuemap.ValueMapItemContext;
import ru.weldalix.metainfoadmin.client.catalog.item.impl.valuemap.toolbar.commands.VMapCommandCode;

/**
 * Провайдер для описания кнопок
 */
public class VMapItemContentButtonDescProvider<C extends ValueMapItemContext>
        implements Provider<ArrayList<ButtonDescription>>
{
    @Inject
    protected CatalogMessages messages;

    /**
     * {@inheritDoc}
     */
    @Override
    public ArrayList<ButtonDescription> get()
    {
        ArrayList<ButtonDescription> result = Lists.newArrayList();
        // The first argument is the button code and the title comes from the catalog messages.
        // ADD_ROW links the button to the command registered under that code.
        result.add(new ButtonDescription("add", messages.addRow(), VMapCommandCode.ADD_ROW));
        return result;
    }
}
