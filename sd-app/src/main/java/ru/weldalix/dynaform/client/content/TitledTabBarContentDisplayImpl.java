/*
 * Header display for the main object card. It wraps a titled compact tab panel in the titled frame
 * and moves into the fixed inner header the navigation panel, the panel's tab bar and a hidden
 * label holding the object UUID. Tab operations delegate to the wrapped `tabPanel`, and each tab
 * body is a `FlowPanel`. Hiding or showing tabs also toggles a class on the fixed header, because
 * the tab bar now sits there rather than in the panel.
 */
package ru.weldalix.dynaform.client.content;

import com.google.gwt.core.client.GWT;
import com.google.gwt.event.logical.shared.BeforeSelectionHandler;
import com.google.gwt.event.logical.shared.SelectionHandler;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.Widget;
import com.google.inject.Inject;

import ru.weldalix.core.client.TitledTabDisplayImpl;
import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.content.tabbar.TitledCompactTabDisplayImpl;
import ru.weldalix.core.client.mvp.Display;
import ru.weldalix.core.client.widgets.NavigationLineWidget;
import ru.weldalix.core.client.widgets.id.DebugIdBuilder;
import ru.weldalix.core.client.widgets.navigation.ShowNavigationPanel;

/**
 * Реализация TitledTabBarContentDisplay
 */
public class TitledTabBarContentDisplayImpl extends TitledTabDisplayImpl implements TitledTabBarContentDisplay
{
    static CommonMessages messages = GWT.create(CommonMessages.class);

    protected ShowNavigationPanel showNavigationPanel;
    
    /**
     * Holds the object UUID as text and as a debug id, so it can be found in the page without
     * being displayed.
     */
    private Label uuid = new Label();

    @Inject
    public TitledTabBarContentDisplayImpl(NavigationLineWidget navigationLine,
            ShowNavigationPanel showNavigationPanel,
            TitledCompactTabDisplayImpl tabPanel)
    {
        super(navigationLine, tabPanel);
        // `setVisible(false)` only hides the element; it stays in the DOM, so its text and debug
        // id can still be read.
        uuid.setVisible(false);
        // Index 0 keeps the navigation panel ahead of the tab bar and the UUID label, which are
        // appended after it.
        fixedInnerHeader.insert(showNavigationPanel, 0);
        // Adding the tab bar here gives it a new parent. Its headers are therefore shown in the
        // fixed header, while the tab bodies stay in `tabPanel`.
        fixedInnerHeader.add(tabPanel.getTabBar());
        tabPanel.getTabBar().addStyleName("fixedMainTabs");
        fixedInnerHeader.add(uuid);
    }

    /**
     * Добавление обработчика события до смены вкладки
     * 
     * @param handler
     *            - обработчик события
     */
    public HandlerRegistration addBeforeSelectionHandler(BeforeSelectionHandler<Integer> handler)
    {
        // The returned registration lets the caller remove the handler later.
        return tabPanel.addBeforeSelectionHandler(handler);
    }

    /**
     * Декорирование дисплея дополнительным стилем
     * 
     * @param styleName
     *            - наименование стиля, который добавляется
     */
    @Override
    public void addStyleName(String styleName)
    {
        // The class goes on the outer panel rather than on this widget's own element.
        outerPanel.addStyleName(styleName);
    }

    @Override
    public FlowPanel addTab(String caption)
    {
        // Appends at the end and selects only the very first tab, as in the compact display: with
        // count 0 the index is 0 and tab 0 gets selected.
        int tabIndex = tabPanel.getWidgetCount();
        FlowPanel outer = addTab(caption, tabIndex);
        // Если добавлена первая вкладка - её надо выбрать
        if (tabIndex == 0)
        {
            tabPanel.selectTab(0);
        }
        return outer;
    }

    @Override
    public FlowPanel addTab(String caption, int index)
    {
        return addTab(new Label(caption), index);
    }

    /**
     * Добавить табу в указанную позицию с указанным заголовком
     * 
     * @param caption
     *            - виджет, вставляемый в качестве заголовка таба
     * @param index
     *            - позиция вставки
     * @return новая пустая панель, неявно добавленная в соответствующий таб
     */
    @Override
    public FlowPanel addTab(Widget caption, int index)
    {
        FlowPanel outer = new FlowPanel();
        tabPanel.insert(outer, caption, index);
        return outer;
    }

    @Override
    public void addTabSelectionHandler(SelectionHandler<Integer> handler)
    {
        tabPanel.addSelectionHandler(handler);
    }

    @Override
    public void clearTabs()
    {
        tabPanel.clear();
    }

    @Override
    public void destroy()
    {
        removeFromParent();
    }

    /**
     * Добавляет в выбранную форму панель кнопок
     * 
     * @param actionBarDisplay
     *            дисплей, который нужно добавить
     */
    @Override
    public void drawActionBar(Display actionBarDisplay)
    {
        int sel = getSelectedTab();
        if (sel >= 0)
        {
            // The cast holds because `addTab` creates every body as a `FlowPanel`. Index 0 puts
            // the action bar above the existing content.
            FlowPanel tabContent = (FlowPanel)tabPanel.getWidget(sel);
            tabContent.insert(actionBarDisplay, 0);
        }
    }

    @Override
    public int getSelectedTab()
    {
        return tabPanel.getSelectedIndex();
    }

    @Override
    public Widget getTabWidget(Widget child)
    {
        return tabPanel.getTabWidget(child);
    }

    @Override
    public void hideTabs()
    {
        super.hideTabs();
        // The tab bar now lives in the fixed header, so the header must be hidden too; `showTabs`
        // removes the same class.
        fixedInnerHeader.addStyleName("hideTabBar");
    }

    @Override
    public void removeTab(FlowPanel tab)
    {
        tabPanel.remove(tab);
    }

    @Override
    public void setUUID(String uuid)
    {
        this.uuid.setText(uuid);
        // The debug id is taken from the UUID value itself, so the label can be located by the
        // object's UUID.
        DebugIdBuilder.ensureDebugId(this.uuid, uuid);
    }

    @Override
    public void showTabs()
    {
        super.showTabs();
        fixedInnerHeader.removeStyleName("hideTabBar");
    }
    
    @Override
    protected void onEnsureDebugId(String baseID)
    {
        // Gives the UUID label an id built from the base id and "uuid" alongside the ids assigned
        // by the superclass.
        DebugIdBuilder.ensureDebugId(uuid, baseID, "uuid");
        super.onEnsureDebugId(baseID);
    }
}
