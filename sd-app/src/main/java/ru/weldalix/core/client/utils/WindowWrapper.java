/*
 * Forwards reading and setting the browser window title to GWT Window behind the IWindowWrapper
 * interface.
 */
package ru.weldalix.core.client.utils;

import com.google.gwt.user.client.Window;

public class WindowWrapper implements IWindowWrapper
{
    @Override
    public String getTitle()
    {
        return Window.getTitle();
    }

    @Override
    public void setTitle(String title)
    {
        Window.setTitle(title);
    }
}
