/*
 * Presenter that passes property additions and clearing on to its injected PropertiesDisplay. Its
 * bind, unbind and refreshDisplay hooks are empty, so it keeps no state of its own beyond the view
 * and event bus.
 */
package ru.weldalix.core.client.properties;

import com.google.gwt.event.shared.EventBus;

import javax.inject.Inject;

import ru.weldalix.core.client.mvp.BasicPresenter;
import ru.weldalix.core.client.widgets.HasProperties;

public class PropertiesPresenter extends BasicPresenter<PropertiesDisplay>
{
    @Inject
    public PropertiesPresenter(PropertiesDisplay view, EventBus eventBus)
    {
        super(view, eventBus);
    }

    /**
     * Returns the display's registration as is, so the caller can use it to manage the added
     * property.
     */
    public <T> HasProperties.PropertyRegistration<T> add(HasProperties.Property<T> prop)
    {
        return getDisplay().add(prop);
    }

    @Override
    protected void onBind()
    {
    }

    public void clearProperties()
    {
        getDisplay().clearProperties();
    }

    public void refreshDisplay()
    {
    }

    @Override
    protected void onUnbind()
    {
    }

}
