package ru.weldalix.core.client.widgets.select.selmodel;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.Singleton;
import com.google.inject.name.Names;

import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.client.widgets.select.SelectListResources;

/**
 * Gin модуль для cell.
 * 
 */
public class SelectListCellGinModule extends AbstractGinModule
{
    /**
     * Константа, которой помечается биндинг для CSS класса, применяемого к отображаемому элементу в пустом выпадающем
     * списке.
     */
    public static final String NOT_SELECTED_CSS = "notSelectedCss";

    /**
     * Класс, отвечающий за создание CSS класса по умолчанию для выпадающего списка.
     * 
     */
    public static class NotSelectedCssClassProvider implements Provider<String>
    {
        /**
         * The two resources supply the grey text style and the default cell style that are joined
         * into one class list.
         */
        @Inject
        SelectListResources selectResources;

        @Inject
        WidgetResources resources;

        @Override
        public String get()
        {
            // Joined with a single space so the result is a valid multi-class CSS attribute value.
            return resources.additional().greyText() + " " + selectResources.cellListStyle().defaultSettings();
        }
    }

    @Override
    protected void configure()
    {
        // Singleton, so the class string is built once and shared by every injection of the named
        // value.
        bind(String.class).annotatedWith(Names.named(NOT_SELECTED_CSS))
                .toProvider(NotSelectedCssClassProvider.class)
                .in(Singleton.class);
    }
}
