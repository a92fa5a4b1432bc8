package ru.weldalix.core.client;

import com.google.gwt.user.client.ui.IsWidget;
import com.google.gwt.user.client.ui.Widget;
import com.google.inject.ImplementedBy;

import ru.weldalix.core.client.mvp.Display;
import ru.weldalix.core.client.widgets.NavigationLineWidget;
import ru.weldalix.core.client.widgets.gui.TabIconsPanel;
import ru.weldalix.core.shared.IHasTitle;

/**
 * Drives the main content panel of the web application.
 */
@ImplementedBy(MainContentDisplayImpl.class)
public interface MainContentDisplay extends Display, IHasTitle, IHasPrevPageLink
{
    /**
     * Добавляет тулпанель в фиксированный внутренний заголовок и обновляет фиксированный
     * внутренний заголовок.
     */
    void addToolPanelToFixedInnerHeader(Widget toolPanel);

    /**
     * Добавляет виджет в фиксированный внутренний заголовок и обновляет фиксированный
     * внутренний заголовок.
     */
    void addWidgetToFixedInnerHeaderAndRefresh(Widget widget);

    /**
     * Гетер на линию навигации.
     *
     * @return {@link NavigationLineWidget}
     */
    NavigationLineWidget getNavigationLine();

    /**
     * Гетер на панель иконок вкладки.
     *
     * @return {@link TabIconsPanel}
     */
    TabIconsPanel getTabIconsPanel();

    /**
     * Refresh fixed header, inner header crumbs state
     */
    void refresh();

    /**
     * Replaces main content of the page.
     *
     * @param content
     *            new content
     *
     * @return old content
     */
    IsWidget replaceContent(IsWidget content);

    /**
     * Set raw html to main title
     *
     * @param html
     *            html string that will be displayed as title
     */
    void setHTML(String html);

    /**
     * Обновляет признак фейковой последней крошки у внутреннего заголовка в зависимости от видимости
     * первой крошки и заголовка.
     */
    void updateStateOfFakeLastCrumb();
}
