package ru.weldalix.core.client.widgets;

/**
 * Доступ к константам текущей темы оформления
 */
public class ThemeService
{
    public static final ThemeService INSTANCE = new ThemeService();

    private ThemeService()
    {
    }

    /**
     * @return константы темы, выбранной при старте ({@link WidgetResourcesInitializer})
     */
    public ThemeConstants getValue()
    {
        // Nothing is cached here; each call returns whatever WidgetResourcesInitializer holds at
        // that moment.
        return WidgetResourcesInitializer.getConstants();
    }
}
