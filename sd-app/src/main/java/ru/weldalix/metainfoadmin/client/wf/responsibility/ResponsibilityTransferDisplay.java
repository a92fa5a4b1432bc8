package ru.weldalix.metainfoadmin.client.wf.responsibility;

import ru.weldalix.core.client.TabDisplay;
import ru.weldalix.core.client.content.toolbar.display.buttons.ButtonToolBarDisplay;

/**
 * Отображение страницы правил передачи ответственности: вкладки и панель кнопок
 */
public interface ResponsibilityTransferDisplay extends TabDisplay
{
    /**
     * Размещает панель кнопок рядом с заголовками вкладок
     */
    void addToolBar(ButtonToolBarDisplay toolBar);
}
