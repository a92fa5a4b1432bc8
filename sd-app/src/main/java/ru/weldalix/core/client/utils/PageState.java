package ru.weldalix.core.client.utils;

import com.google.gwt.dom.client.Style;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.RootPanel;

/**
 * Контейнер для хранения состояния страниц.
 * Состояние хранится в атрибуте value скрытого элемента с идентификатором "state.{code}".
 */

public class PageState
{
    HTML tag = new HTML();

    /**
     * Each instance adds a hidden element with id "state." plus code to the root panel; two
     * instances with one code give duplicate ids.
     */
    public PageState(String code)
    {
        tag.getElement().setId("state." + code);
        tag.getElement().getStyle().setDisplay(Style.Display.NONE);
        RootPanel.get().add(tag);
    }

    public void setState(String state)
    {
        // The state is stored only in the DOM attribute, not read back here.
        tag.getElement().setAttribute("value", state);
    }
}
