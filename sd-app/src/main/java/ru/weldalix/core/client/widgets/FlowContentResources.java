/*
 * GWT ClientBundle of arrow and switch icons; an instance made with GWT.create returns each PNG
 * named in @Source as an ImageResource.
 */
package ru.weldalix.core.client.widgets;

import com.google.gwt.resources.client.ClientBundle;
import com.google.gwt.resources.client.ImageResource;

public interface FlowContentResources extends ClientBundle
{
    /** Иконка стрелка влево-вправо */
    @Source("ru/weldalix/core/client/icons/arrow_left_right1.png")
    public ImageResource arrowWide();

    /** Иконка стрелка влево */
    @Source("ru/weldalix/core/client/icons/arrow_left1.png")
    public ImageResource arrowLeft();

    /** Иконка стрелка вправо */
    @Source("ru/weldalix/core/client/icons/arrow_right1.png")
    public ImageResource arrowRight();

    /** Иконка стрелка вверх */
    @Source("ru/weldalix/core/client/icons/arrow_up1.png")
    public ImageResource arrowUp();

    /** Иконка стрелка вниз */
    @Source("ru/weldalix/core/client/icons/arrow_down1.png")
    public ImageResource arrowDown();

    /** Иконка переключателя */
    @Source("ru/weldalix/core/client/icons/switch_rose_icon.png")
    public ImageResource switchRoseIcon();

}
