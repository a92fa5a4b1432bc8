package ru.weldalix.core.client.widgets.properties;

import com.google.common.base.Function;
import com.google.gwt.resources.client.ImageResource;

import java.util.HashMap;
import java.util.Map;

import ru.weldalix.core.client.widgets.WidgetResources;

/**
 * Базовый класс для хранения функций, возвращающих {@link ImageResource} на основе значения
 *
 * @param <T> тип значения которому соответствует картинка
 */
public abstract class ImageValueFunction<T> implements Function<T, ImageResource>
{

    private final Map<T, ImageResource> map = new HashMap<T, ImageResource>();

    public ImageValueFunction()
    {
        // fillMap runs inside the base constructor, before subclass fields are initialised, so it
        // must not rely on them.
        fillMap(map);
    }

    @Override
    public ImageResource apply(T input)
    {
        if(map.containsKey(input))
        {
            // A value registered with a null image gets the blank icon.
            return map.get(input) != null ? map.get(input) : WidgetResources.INSTANCE.gIconBlank();
        }
        // Values that were never registered throw an exception instead of returning an empty
        // image.
        throw new IllegalArgumentException("ImageResource is not registered for value " + input);
    }

    /**
     * Заполнение пар: значение - образ
     */
    protected abstract void fillMap(Map<T, ImageResource> map);

    protected Map<T, ImageResource> getMap()
    {
        return map;
    }
}
