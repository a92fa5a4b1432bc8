/*
 * Property whose value is a collection of DtObject images, shown through its own ImagesWidget.
 */
package ru.weldalix.core.client.widgets.properties;

import java.util.Collection;

import ru.weldalix.core.shared.dto.DtObject;

/**
 * Свойство, отображающее набор изображений
 */
public class ImageProperty extends PropertyBase<Collection<DtObject>, ImagesWidget>
{
    public ImageProperty()
    {
        super(new ImagesWidget());
    }
}
