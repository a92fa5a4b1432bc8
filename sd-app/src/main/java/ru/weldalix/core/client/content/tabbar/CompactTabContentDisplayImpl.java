/*
 * A compact tab bar variant that fixes the bar to one 28-pixel row with overflow clipped and adds
 * a content-specific popup style. It measures the available width from the parent element alone,
 * without subtracting the window's right scroll.
 */
package ru.weldalix.core.client.content.tabbar;

import com.google.gwt.core.client.GWT;
import com.google.gwt.dom.client.Style;

public class CompactTabContentDisplayImpl extends CompactTabDisplayImpl
{
    public CompactTabContentDisplayImpl()
    {
        TabBarPopupResources tabBarPopupResource = GWT.create(TabBarPopupResources.class);
        popup.addStyleName(tabBarPopupResource.popupCss().tabBarContentPopupPanel());
        Style tabBarStyle = getTabBar().getElement().getStyle();
        // Normal white-space lets tabs wrap, and the fixed height with hidden overflow clips any
        // rows after the first.
        tabBarStyle.setHeight(28d, Style.Unit.PX);
        tabBarStyle.setOverflowY(Style.Overflow.HIDDEN);
        tabBarStyle.setWhiteSpace(Style.WhiteSpace.NORMAL);
    }

    /**
     * Вызвать только после полной инициализации и перехода на страницу
     */
    public void init()
    {
        selectTab(0);
        // An empty cache satisfies the empty-list branch of needInitTabWidths, so refreshTabs
        // re-measures the tabs.
        tabWidths.clear();
        refreshTabs();
    }

    @Override
    protected int getWidth()
    {
        return getParentWidth();
    }
}
