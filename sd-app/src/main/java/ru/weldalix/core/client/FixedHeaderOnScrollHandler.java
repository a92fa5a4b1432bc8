package ru.weldalix.core.client;

import com.google.gwt.dom.client.Element;
import com.google.gwt.user.client.Window;

import ru.weldalix.core.client.widgets.navigation.HideShowNavigationPanelEvent;

/**
 * Keeps a fixed header in place while the window scrolls; the boolean methods report whether a
 * refresh was done.
 */
public interface FixedHeaderOnScrollHandler extends Window.ScrollHandler
{
    /**
     * Попытаться сделать обновление фиксированной шапки
     * 
     * @param event
     *        - событие показа или скрытия панели навигации
     */
    boolean refreshPosition(HideShowNavigationPanelEvent event);
    
    /**
     * Marks whether the title is visible, for header positioning.
     */
    public void setTitleIsVisible(boolean visible);
    
    /**
     * Попытаться сделать обновление фиксированной шапки
     */
    boolean tryRefreshPosition();

    /**
     * Обновляет позицию фиксированной (т.е. видимой всегда, даже при скроллировании страницы)
     * "шапки".
     * 
     * @param header
     *            - нефиксированная шапка которая всегда находится по ту же сторону, что и крайняя
     *            вверхняя точка блока;
     * @param fixedHeader
     *            - "шапка" которая будет зафиксирована
     * @return true - если фиксация позиции выполнена
     */
    boolean updateFixedInnerHeader(Element header, Element fixedHeader);
}
