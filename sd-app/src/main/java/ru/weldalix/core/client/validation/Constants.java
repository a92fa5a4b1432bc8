package ru.weldalix.core.client.validation;

import com.google.gwt.core.client.GWT;
import com.google.gwt.resources.client.ClientBundle;
import com.google.gwt.resources.client.CssResource;

public class Constants
{
    public static interface Style extends CssResource
    {

        /**
         * Элемент валидации находится рядом с виджетом, вызвавшим валидацию. Напрмиер, рядом с полем ввода
         */
        String validationBox();

        /**
         * Элемент валидации добавлен за правой границей контейнера
         */
        String validationMarker();
    }

    public static interface Resources extends ClientBundle
    {
        Style style();
    }

    private static Resources RESOURCES;

    /**
     * Bundle created lazily once and shared.
     */
    public static Resources getResources()
    {
        if (null == RESOURCES)
        {
            RESOURCES = GWT.create(Resources.class);
        }
        return RESOURCES;
    }

    public static Style getStyle()
    {
        Style style = getResources().style();
        // Injects the CSS on first use so class names work in the page.
        style.ensureInjected();
        return style;
    }

}
