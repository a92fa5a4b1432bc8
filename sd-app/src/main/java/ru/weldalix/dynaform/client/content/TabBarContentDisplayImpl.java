/*
 * Compact tab panel display used for nested tab groups. Tab operations go to the inherited panel's
 * insert, remove, clear and selection methods. Each tab body is a fresh `FlowPanel`, and an action
 * bar is placed at the top of the selected tab's body. When attached, the widget counts enclosing
 * displays of the same class and lightens itself at odd depths, so nested levels alternate between
 * the default and the light look.
 */
package ru.weldalix.dynaform.client.content;

import com.google.gwt.dom.client.Style;
import com.google.gwt.event.logical.shared.SelectionHandler;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.LayoutPanel;
import com.google.gwt.user.client.ui.Widget;

import javax.inject.Inject;

import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.content.tabbar.CompactTabContentDisplayImpl;
import ru.weldalix.core.client.mvp.Display;
import ru.weldalix.core.client.widgets.WidgetResources;

/**
 * Реализация TabBarContentDisplay.
 */
public class TabBarContentDisplayImpl extends CompactTabContentDisplayImpl implements TabBarContentDisplay
{
    /**
     * Background colour that `fillLight` applies to the panel's content area.
     */
    private static String DEFAULT_LIGHT_COLOR = "#fff";
    CommonMessages messages;
    boolean processing;

    @Inject
    public TabBarContentDisplayImpl(CommonMessages messages)
    {
        this.messages = messages;
        WidgetResources resources = WidgetResources.INSTANCE;
        addStyleName(resources.zapros().bColRightTabsInnerContent());
        addStyleName(resources.zapros().bColRightTabsTab());
        addStyleName(resources.zapros().bColRightTabsTabActive());
        addStyleName(resources.tablayoutpanel().tabbarContent());
    }

    @Override
    public FlowPanel addTab(String caption)
    {
        // The new tab goes at the end, at index equal to the current count. Only the very first
        // tab (count 0, so index 0) is selected automatically; later tabs leave the selection
        // alone.
        int tabIndex = getWidgetCount();
        FlowPanel outer = addTab(caption, tabIndex);
        // Если добавлена первая вкладка - её надо выбрать
        if (tabIndex == 0)
        {
            selectTab(0);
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
        // The caption widget becomes the tab header, and the returned empty panel is the body that
        // callers fill.
        FlowPanel outer = new FlowPanel();
        insert(outer, caption, index);
        return outer;
    }

    @Override
    public void addTabSelectionHandler(SelectionHandler<Integer> handler)
    {
        addSelectionHandler(handler);
    }

    @Override
    public void clearTabs()
    {
        clear();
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
        // A negative index means no tab is selected, so the action bar is not drawn anywhere.
        if (sel >= 0)
        {
            // This cast holds because every tab body is created as a `FlowPanel` by `addTab`.
            FlowPanel tabContent = (FlowPanel)getWidget(sel);
            // Inserting at index 0 puts the action bar above whatever the tab body already holds.
            tabContent.insert(actionBarDisplay, 0);
        }
    }

    @Override
    public int getSelectedTab()
    {
        return getSelectedIndex();
    }

    @Override
    public void hideTabs()
    {
        // Hiding is done only through a CSS class on this widget; `showTabs` removes the same
        // class.
        addStyleName(WidgetResources.INSTANCE.additional().hideTabs());
    }

    @Override
    public void removeTab(FlowPanel tab)
    {
        remove(tab);
    }

    @Override
    public void showTabs()
    {
        removeStyleName(WidgetResources.INSTANCE.additional().hideTabs());
    }

    @Override
    public void startProcessing()
    {
        processing = true;
    }

    @Override
    public void stopProcessing()
    {
        processing = false;
    }

    /**
     * Получить иконку таба
     */
    @Override
    protected Image getSubTabIcon()
    {
        Image img = new Image(WidgetResources.INSTANCE.subTabContentIcon());
        img.getElement().getStyle().setVerticalAlign(Style.VerticalAlign.MIDDLE);
        return img;
    }

    @Override
    protected void onAttach()
    {
        // The parent chain is complete once the widget is being attached. The depth check
        // therefore runs on every attach, before the base attach logic.
        if (isOddNestedTabBarContent())
        {
            fillLight();
        }
        super.onAttach();
    }

    /**
     * Заливает вкладки светлым фоном.
     */
    private void fillLight()
    {
        ((LayoutPanel)getWidget()).getWidget(1).getElement().getStyle().setBackgroundColor(DEFAULT_LIGHT_COLOR);
        // Besides the content background, the tab headers get the light-tab style so they match.
        getTabBar().addStyleName(WidgetResources.INSTANCE.zapros().lightTab());
    }

    /**
     * Проверяет, нечетный ли он по счету среди вложенных TabBarContentDisplayImpl.
     */
    private boolean isOddNestedTabBarContent()
    {
        // Counts enclosing displays of this class. With one ancestor the count is 1, which is odd,
        // so the display is lightened. With two ancestors the count is 2, which is even, so it
        // keeps the default look.
        int count = 0;
        Widget parent = getParent();
        while (parent != null)
        {
            if (parent instanceof TabBarContentDisplayImpl)
            {
                count++;
            }
            parent = parent.getParent();
        }

        return 1 == count % 2;
    }
}
