/*
 * Adds a load handler to each image built by the parent widget. Once the picture has loaded and
 * its width can be measured, the handler picks a style and drops the height attribute so the image
 * fits its cell.
 */
package ru.weldalix.core.client.widgets.properties;

import com.google.gwt.event.dom.client.LoadEvent;
import com.google.gwt.event.dom.client.LoadHandler;
import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.ui.Image;

import ru.weldalix.core.shared.dto.DtObject;

/**
 * То же самое, что ResizableImageWidget, но дополнительно, чтобы изображение не уезжало за пределы ячейки, ее нужно
 * сжать с помощью JavaScript
 */
public class JavaScriptResizableImagesWidget extends ResizableImageWidget
{

    @Override
    protected Image createImage(final DtObject v)
    {
        final Image image = super.createImage(v);
        image.addLoadHandler(new LoadHandler()
        {
            @Override
            public void onLoad(LoadEvent event)
            {
                JavaScriptResizableImagesWidget.this.scaleToCorrectSize(image);
            }
        });
        return image;
    }

    /**
     * Compares widths under two styles. Example: if the image renders at 200 pixels and autoWidth
     * makes it 300, the wider result is rejected and imageStyle is set instead. setStyleName
     * replaces every style name on the element.
     */
    private void scaleToCorrectSize(Image image)
    {
        int fullWidth = image.getWidth();
        image.setStyleName(resources.imagesWidgetStyle().autoWidth());
        if(image.getWidth() > fullWidth)
            image.setStyleName(resources.imagesWidgetStyle().imageStyle());
        DOM.removeElementAttribute(image.getElement(), "height");
    }
}
