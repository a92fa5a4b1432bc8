/*
 * Shows a value as an image: setValue turns the value into an ImageResource through the injected
 * function F, caches the result for that value and displays it. getValueOrThrow hands back the
 * last value set and does not throw. The widget is display-only: it reports itself enabled and
 * ignores setEnabled. It records its debug id so the id can be applied again after each resource
 * change.
 */
package ru.weldalix.core.client.widgets.properties;

import com.google.common.base.Function;
import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.resources.client.ImageResource;
import com.google.gwt.user.client.ui.HasEnabled;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.IsWidget;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import ru.weldalix.core.client.widgets.HasValueOrThrow;
import ru.weldalix.core.shared.utils.ParseExceptionsUtils;

public class ImageValueWidget<T, F extends Function<T, ImageResource>> extends Image
        implements
            IsWidget
            , HasValueOrThrow<T>
            , HasEnabled
{
    private T imageValue;
    /**
     * Maps each value seen to its resource, so the function runs at most once per distinct value
     * for the widget's lifetime, and entries are never removed. Example: setValue(true),
     * setValue(false), setValue(true) calls apply twice.
     */
    private final Map<T, ImageResource> cache = new HashMap<T, ImageResource>();
    @Inject
    private F transformator;
    private String debugId;

    @Override
    public HandlerRegistration addValueChangeHandler(ValueChangeHandler<T> handler)
    {
        return addHandler(handler, ValueChangeEvent.getType());
    }

    @Override
    public T getValue()
    {
        return ParseExceptionsUtils.getValueSafe(this);
    }

    @Override
    public T getValueOrThrow() throws ParseException
    {
        return imageValue;
    }

    @Override
    public boolean isEnabled()
    {
        // Всегда.
        return true;
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        // Не меняется.
    }

    @Override
    public void setValue(T value)
    {
        setValue(value, false);
    }

    @Override
    public void setValue(T value, boolean fireEvents)
    {
        if(!cache.containsKey(value))
        {
            cache.put(value, transformator.apply(value));
        }
        imageValue = value;
        ImageResource newImageResource = cache.get(value);
        setResource(newImageResource);
        // Re-applies the id recorded by onEnsureDebugId, so the image still carries its debug id
        // after setResource changes what it shows.
        ensureDebugId(debugId);
        if(fireEvents)
            ValueChangeEvent.fire(this, value);
    }

    @Override
    protected void onEnsureDebugId(String baseID)
    {
        super.onEnsureDebugId(baseID);
        debugId = baseID;
    }
}
