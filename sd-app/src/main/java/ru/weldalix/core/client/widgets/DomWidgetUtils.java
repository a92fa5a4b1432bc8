/*
 * Provides a key handler that blocks the browser's Page Up and Page Down action for widgets
 * outside popups, plus the ancestor walk that decides whether a widget sits in a popup.
 */
package ru.weldalix.core.client.widgets;

import com.google.gwt.event.dom.client.KeyCodes;
import com.google.gwt.event.dom.client.KeyDownEvent;
import com.google.gwt.event.dom.client.KeyDownHandler;
import com.google.gwt.user.client.ui.NauPopupPanel;
import com.google.gwt.user.client.ui.PopupPanel;
import com.google.gwt.user.client.ui.RootPanel;
import com.google.gwt.user.client.ui.Widget;

public class DomWidgetUtils
{
    /**
     * Обработчик нажатий клавиш PgUp/PgDown, игнорирующий виджеты на модальной форме
     */
    public static class ActualPreventPgUpDownKeyHandler extends PreventPgUpDownKeyHandler
    {
        @Override
        public void onKeyDown(KeyDownEvent event)
        {
            Object source = event.getSource();
            int keycode = event.getNativeEvent().getKeyCode();
            // Only these two paging keys from widget sources are affected; on a popup form the
            // keys keep their default action.
            if((keycode == KeyCodes.KEY_PAGEDOWN || keycode == KeyCodes.KEY_PAGEUP)
                && source instanceof Widget && !isOnModalForm((Widget)source))
            {
                event.preventDefault();
            }
        }
    }

    /**
     * A base that does nothing, so code can hold either variant of the handler under one type.
     */
    public static class PreventPgUpDownKeyHandler implements KeyDownHandler
    {
        @Override
        public void onKeyDown(KeyDownEvent event)
        {
            // ничего не делает
        }
    }

    public static boolean isOnModalForm(Widget widget)
    {
        // Starts at the direct parent and climbs until it finds a PopupPanel or NauPopupPanel,
        // which gives true, or reaches a null parent or a RootPanel, which gives false.
        Widget parent = widget.getParent();
        while (!(parent instanceof PopupPanel) && !(parent instanceof NauPopupPanel))
        {
            parent = parent.getParent();
            if(parent == null || parent instanceof RootPanel)
            {
                return false;
            }    
        }
        return true;
    }

}
