/*
 * No-op fixed-header handler. Scroll events and title visibility are ignored. Every refresh or
 * update method returns false, which tells callers that no header position was fixed.
 */
package ru.weldalix.core.client;

import com.google.gwt.dom.client.Element;
import com.google.gwt.user.client.Window;

import ru.weldalix.core.client.widgets.navigation.HideShowNavigationPanelEvent;

/**
 * Заглушка для контроля позиции фиксированной шапки при скроллировании страницы
 *
 */
public class FixedHeaderOnScrollHandlerEmptyImpl implements Window.ScrollHandler, FixedHeaderOnScrollHandler
{
    @Override
    public void onWindowScroll(Window.ScrollEvent event)
    {
    }

    @Override
    public boolean refreshPosition(HideShowNavigationPanelEvent event)
    {
        return false;
    }

    @Override
    public void setTitleIsVisible(boolean visible)
    {
    }
    
    @Override
    public boolean tryRefreshPosition()
    {
        return false;
    }

    @Override
    public boolean updateFixedInnerHeader(Element header, Element fixedHeader)
    {
        return false;
    }
}
