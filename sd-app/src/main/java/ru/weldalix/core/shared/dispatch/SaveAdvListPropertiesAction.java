/*
 * Dispatch action carrying AdvListProperties, answered with EmptyResult.
 */
package ru.weldalix.core.shared.dispatch;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.core.shared.advlist.AdvListProperties;

/**
 * Сохранение свойств конфигурации списка
 */
@SuppressWarnings("squid:S2160")
public class SaveAdvListPropertiesAction implements Action<EmptyResult>
{
    private AdvListProperties properties;

    public SaveAdvListPropertiesAction(AdvListProperties properties)
    {
        this.properties = properties;
    }

    /**
     * The protected no-argument constructor leaves properties null.
     */
    protected SaveAdvListPropertiesAction()
    {

    }

    /**
     * Returns the held object itself.
     */
    public AdvListProperties getProperties()
    {
        return properties;
    }

}
