/*
 * Registers the edit command provider in the shared CommandFactory under FtsCommandCode.EDIT. The
 * Gin module binds this class as an eager singleton, so the registration happens when its
 * constructor runs at injector startup.
 */
package ru.weldalix.metainfoadmin.client.fts.command;

import javax.inject.Inject;

import ru.weldalix.core.client.common.command.CommandFactory;
import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.metainfo.shared.elements.SearchSetting;

/**
 * Класс для регистрации комманд полнотекстового поиска.
 */
public class FtsCommandFactoryInitializer
{
    @Inject
    public FtsCommandFactoryInitializer(CommandFactory factory, 
            CommandFactory.CommandProvider<EditAttributeSearchableCommand, CommandParam<SearchSetting, SearchSetting>> editCatalogProvider)
    {
        factory.register(FtsCommandCode.EDIT, editCatalogProvider);
    }
}
