package ru.weldalix.core.client.widgets.properties;

import com.google.common.base.Function;
import com.google.gwt.resources.client.ImageResource;

import javax.inject.Inject;

/**
 * Свойство, значение которого отображается в виде картинки
 *
 * @param <T> тип значения свойства
 *
 */
public class ImageValueProperty<T, F extends Function<T, ImageResource>>
        extends PropertyBase<T, ImageValueWidget<T, F>>
{
    @Inject
    public ImageValueProperty(ImageValueWidget<T, F> widget)
    {
        // The widget decides which image is shown, using its function type F.
        super(widget);
    }
}
