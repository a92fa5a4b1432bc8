/*
 * Display contract for an image tool. Besides text and click handling, it exposes the image
 * resource, style and debug-id setters, and the tool's absolute position and size on screen.
 */
package ru.weldalix.core.client.content.toolbar.display;

import com.google.gwt.event.dom.client.HasClickHandlers;
import com.google.gwt.resources.client.ImageResource;
import com.google.gwt.user.client.ui.HasText;

import ru.weldalix.core.client.mvp.Display;

/**
 * Инструмент-картинка
 */
public interface ImageToolDisplay extends Display, HasText, HasClickHandlers
{
    void setResource(ImageResource resource);

    void addStyleName(String style);

    void removeStyleName(String style);

    void ensureDebugId(String id);

    int getAbsoluteLeft();

    int getAbsoluteTop();

    int getOffsetHeight();

    int getOffsetWidth();
}
