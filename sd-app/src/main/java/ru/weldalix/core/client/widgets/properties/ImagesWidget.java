/*
 * Shows a collection of stored objects as images in a FlowPanel, one Image per object. Each image
 * loads from the relative download path built with the object's UUID and is titled with the
 * object's title. setValue rebuilds the panel and keeps the collection reference it was given,
 * which getValueOrThrow returns. The widget cannot be disabled.
 */
package ru.weldalix.core.client.widgets.properties;

import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.HasEnabled;
import com.google.gwt.user.client.ui.Image;

import java.text.ParseException;
import java.util.Collection;

import ru.weldalix.core.client.widgets.HasValueOrThrow;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.utils.ParseExceptionsUtils;

public class ImagesWidget extends Composite implements HasEnabled, HasValueOrThrow<Collection<DtObject>>
{
    protected Collection<DtObject> values;
    protected FlowPanel panel = new FlowPanel();

    public ImagesWidget()
    {
        initWidget(panel);
    }

    @Override
    public HandlerRegistration addValueChangeHandler(ValueChangeHandler<Collection<DtObject>> handler)
    {
        return addHandler(handler, ValueChangeEvent.getType());
    }

    @Override
    public Collection<DtObject> getValue()
    {
        return ParseExceptionsUtils.getValueSafe(this);
    }

    @Override
    public Collection<DtObject> getValueOrThrow() throws ParseException
    {
        return values;
    }

    @Override
    public boolean isEnabled()
    {
        return true;
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        // Нет смысла
    }

    @Override
    public void setValue(Collection<DtObject> values)
    {
        this.values = values;
        // Clearing first makes the panel match only the latest collection; a null collection
        // leaves the panel empty, and getValueOrThrow then returns null.
        panel.clear();
        if(null != values)
            for(DtObject v : values)
                addValue(v);
    }

    @Override
    public void setValue(Collection<DtObject> value, boolean fireEvents)
    {
        setValue(value);
        if(fireEvents)
            ValueChangeEvent.fire(this, getValue());
    }

    /**
     * Subclasses can override this to change how each image is built; for UUID abc the source
     * becomes ./download?uuid=abc.
     */
    protected void addValue(DtObject v)
    {
        Image image = new Image("./download?uuid=" + v.getUUID());
        image.setTitle(v.getTitle());
        panel.add(image);
    }
}
