/*
 * Admin tab display made of a navigation line and a compact titled tab panel. Its constructor
 * registers a handler that cancels any tab switch while the inherited processing flag is set.
 * Before-selection handlers added from outside go to the same panel, alongside that one.
 */
package ru.weldalix.metainfoadmin.client;

import com.google.gwt.event.logical.shared.BeforeSelectionEvent;
import com.google.gwt.event.logical.shared.BeforeSelectionHandler;
import com.google.gwt.event.shared.HandlerRegistration;

import javax.inject.Inject;

import ru.weldalix.core.client.TitledTabDisplayImpl;
import ru.weldalix.core.client.content.tabbar.TitledCompactTabDisplayImpl;
import ru.weldalix.core.client.widgets.NavigationLineWidget;

/**
 * Реализация отображения вкладки администрирования.
 */
public class AdminTabDisplayImpl extends TitledTabDisplayImpl implements AdminTabDisplay
{
    /**
     * @param navigationLine
     *            - строка навигации
     * @param tabPanel
     *            - табовая панель
     */
    @Inject
    public AdminTabDisplayImpl(NavigationLineWidget navigationLine, TitledCompactTabDisplayImpl tabPanel)
    {
        super(navigationLine, tabPanel);
        // Registers the blocking handler during construction, so it is in place before any outside
        // handler can be added.
        fillWidgets();
    }

    @Override
    public HandlerRegistration addBeforeSelectionHandler(BeforeSelectionHandler<Integer> handler)
    {
        // Outside handlers attach to the tab panel itself, next to the blocking one.
        return tabPanel.addBeforeSelectionHandler(handler);
    }

    /**
     * инициализирует обработчики событий на переключение табов
     */
    private void fillWidgets()
    {
        // Запрет переключения вкладок во время обработки
        tabPanel.addBeforeSelectionHandler(new BeforeSelectionHandler<Integer>()
        {
            @Override
            public void onBeforeSelection(BeforeSelectionEvent<Integer> event)
            {
                // The flag is read at each switch attempt, not when the handler is added, so
                // changing it later takes effect at once.
                if (processing)
                {
                    // Cancelling keeps the current tab selected.
                    event.cancel();
                }
            }
        });
    }
}
