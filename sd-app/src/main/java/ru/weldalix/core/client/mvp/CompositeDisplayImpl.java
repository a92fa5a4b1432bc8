package ru.weldalix.core.client.mvp;

import com.google.gwt.user.client.ui.Composite;

/**
 * Базовая реализация Display для составных {@link com.google.gwt.user.client.ui.Composite Composite} Presenter-ов.
 *
 */
public class CompositeDisplayImpl extends Composite implements Display
{
    /** Удаляет данный объект из родительского виджета. */
    @Override
    public void destroy()
    {
        // Only detaches the widget; it does not remove listeners as Display.destroy describes.
        removeFromParent();
    }

    @Override
    public void startProcessing()
    {
    }

    @Override
    public void stopProcessing()
    {
    }

}
