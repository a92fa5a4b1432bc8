/*
 * Maps true to the OK icon and false to null, which the base class turns into its blank icon. Any
 * other input, null included, makes apply throw.
 */
package ru.weldalix.core.client.widgets.properties;

import com.google.gwt.resources.client.ImageResource;

import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

import ru.weldalix.core.client.widgets.WidgetResources;

/**
 * Функция получения иконки по значению типа данных boolean
 */
@Singleton
public class BooleanImageFunction extends ImageValueFunction<Boolean>
{
    @Inject
    public BooleanImageFunction()
    {
        super();
    }

    @Override
    protected void fillMap(Map<Boolean, ImageResource> map)
    {
        map.put(Boolean.TRUE, WidgetResources.INSTANCE.gIconOk());
        // The key must exist even though its image is null; without it, apply would throw for
        // false.
        map.put(Boolean.FALSE, null);
    }
}
