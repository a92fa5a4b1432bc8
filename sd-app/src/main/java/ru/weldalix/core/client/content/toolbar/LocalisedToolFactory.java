/*
 * Base for tool factories that attach localized captions. create takes the tool from getInstance
 * and, when getTitleCode is non-empty, adds a caption under the language key "titleCode" holding
 * that code. It also adds the getTitle text in the current language when getTitle returns one.
 */
package ru.weldalix.core.client.content.toolbar;

import ru.weldalix.core.client.utils.LocaleInfoImpl;
import ru.weldalix.metainfo.shared.ui.LocalizedString;
import ru.weldalix.metainfo.shared.ui.Tool;

/**
 * Базовый класс для создания локализуемых {@link Tool} инструментов.
 */
public abstract class LocalisedToolFactory implements ToolRegistry.ToolFactory
{
    @Override
    public Tool create()
    {
        Tool tool = getInstance();
        String titleCode = getTitleCode();

        // An empty title code leaves the caption untouched, even if getTitle returns text.
        if(!titleCode.isEmpty())
        {
            tool.getCaption().add(new LocalizedString("titleCode", titleCode));

            if(getTitle() != null)
            {
                tool.getCaption().add(new LocalizedString(LocaleInfoImpl.getLang(), getTitle()));
            }
        }

        return tool;
    }

    protected abstract Tool getInstance();

    protected String getTitle()
    {
        return null;
    }

    protected abstract String getTitleCode();
}
