package ru.weldalix.admin.client;

import javax.inject.Inject;

import ru.weldalix.core.client.CoreGinjector;
import ru.weldalix.core.client.MainDisplayImpl;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.client.widgets.navigation.ShowNavigationPanel;

/**
 * Реализация дисплея в административном приложении.
 */
public class AdminDisplayImpl extends MainDisplayImpl implements AdminDisplay
{

    /**
     * Ресурсы иконок.
     */
    WidgetResources widgetResources;

    /**
     * Конструктор
     * 
     * @param handleUncaughtExceptionHandlerFactory
     *          фабрика обработки не пойманных исключений
     * @param widgetResources
     *          ресурсы элемента
     * @param showNavigationPanel
     *          панель навигации
     */
    @Inject
    public AdminDisplayImpl(CoreGinjector.UncaughtExceptionHandlerFactory handleUncaughtExceptionHandlerFactory,
    		WidgetResources widgetResources, ShowNavigationPanel showNavigationPanel)
    {
        // The parent constructor must finish first because fillWidgets uses headerPanel, which the
        // superclass provides.
        super(handleUncaughtExceptionHandlerFactory, showNavigationPanel);
        this.widgetResources = widgetResources;
        
        fillWidgets();
    }
    
    /**
     * Заполнение виджетов
     */
    private void fillWidgets()
    {
    	// Links to the operator interface as a sibling path relative to the admin page.
    	headerPanel.getHeaderTools().setModeSwitchLink("../operator/", widgetResources.gIconParams2());
    }
    
}
