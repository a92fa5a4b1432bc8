/*
 * Exposes the HasProperties operations by forwarding each call to its PropertyGridDisplay, so
 * callers can add, insert, replace, count and clear properties without handling the view. Binding
 * and unbinding do no work, and refreshDisplay leaves the view unchanged, since the display
 * updates its grid on every change itself.
 */
package ru.weldalix.core.client.content.property;

import com.google.gwt.event.shared.EventBus;

import javax.annotation.Nullable;
import javax.inject.Inject;

import ru.weldalix.core.client.mvp.BasicPresenter;
import ru.weldalix.core.client.widgets.HasProperties;

public class PropertyGridPresenter extends BasicPresenter<PropertyGridDisplay> implements HasProperties
{
    /**
     * The display and the event bus come from the injector and are passed on to BasicPresenter.
     */
    @Inject
    public PropertyGridPresenter(PropertyGridDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
    }

    @Override
    public <T> PropertyRegistration<T> add(@Nullable Property<T> property)
    {
        return getDisplay().add(property);
    }

    @Override
    public <T> PropertyRegistration<T> add(@Nullable Property<T> property, @Nullable String debugId)
    {
        return getDisplay().add(property, debugId);
    }

    @Override
    public <T> PropertyRegistration<T> addProperty(@Nullable Property<T> property, int index)
    {
        return getDisplay().addProperty(property, index);
    }

    @Override
    public void clearProperties()
    {
        getDisplay().clearProperties();
    }

    @Override
    public int getPropertiesCount()
    {
        return getDisplay().getPropertiesCount();
    }

    @Override
    public void refreshDisplay()
    {
        // do nothing
    }

    @Override
    public <T> PropertyRegistration<T> setProperty(Property<T> property, int index)
    {
        return getDisplay().setProperty(property, index);
    }

    @Override
    protected void onBind()
    {
        // do nothing
    }

    @Override
    protected void onUnbind()
    {
        // do nothing
    }
}
