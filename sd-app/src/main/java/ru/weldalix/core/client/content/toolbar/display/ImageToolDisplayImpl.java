/*
 * GWT Image used as a toolbar tool. Its text is kept in a field and mirrored into the alt text,
 * and the processing states have no visual effect.
 */
package ru.weldalix.core.client.content.toolbar.display;

import com.google.gwt.user.client.ui.Image;

/**
 * Реализация {@link ImageToolDisplay}: картинка, текст которой служит альтернативным текстом
 */
public class ImageToolDisplayImpl extends Image implements ImageToolDisplay
{
    private String text;

    @Override
    public void destroy()
    {
        removeFromParent();
    }

    @Override
    public String getText()
    {
        return text;
    }

    @Override
    public void setText(String text)
    {
        this.text = text;
        setAltText(text);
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
