/*
 * Image that ignores clicks while disabled and can swap to another image or add a style when
 * disabled. setEnabled does nothing when the state is unchanged. Otherwise it shows the enabled or
 * disabled resource and toggles the disabled style, skipping either one that was not given.
 */
package ru.weldalix.metainfoadmin.client.sec.matrix;

import com.google.gwt.resources.client.ImageResource;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.ui.HasEnabled;
import com.google.gwt.user.client.ui.Image;

import javax.annotation.CheckForNull;
import javax.annotation.Nullable;

/**
 * Изображение с меняющимся изображением и стилем по состоянию (включено/выключено)
 */
public class ImageButton extends Image implements HasEnabled
{
    @CheckForNull
    private final ImageResource resDisabled;
    private final ImageResource resEnabled;
    @CheckForNull
    private final String styleDisabled;
    private boolean enabled = true;
    
    public ImageButton(ImageResource imageResource)
    {
        this(imageResource, null, null);
    }

    public ImageButton(ImageResource resEnabled, @Nullable ImageResource resDiabled, @Nullable String disabledStyle)
    {
        super(resEnabled);
        this.resEnabled = resEnabled;
        this.resDisabled = resDiabled;
        this.styleDisabled = disabledStyle;
    }

    @Override
    public boolean isEnabled()
    {
        return enabled;
    }

    @Override
    public void onBrowserEvent(Event event)
    {
        // Only click events are dropped while disabled; other browser events still reach the
        // image.
        if ("click".equals(event.getType()))
        {
            if (!enabled)
            {
                return;
            }
        }
        super.onBrowserEvent(event);
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        if (this.enabled == enabled)
        {
            return;
        }
        
        this.enabled = enabled;
        ImageResource imageResource = this.enabled ? resEnabled : resDisabled;
        // With no disabled image, the enabled image stays shown; re-enabling always restores the
        // enabled image.
        if (imageResource != null)
        {
            setResource(imageResource);
        }
        if (styleDisabled != null)
        {
            setStyleName(styleDisabled, !this.enabled);
        }
    }
}
