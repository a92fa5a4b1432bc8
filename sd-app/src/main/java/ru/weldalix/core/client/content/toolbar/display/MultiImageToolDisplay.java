package ru.weldalix.core.client.content.toolbar.display;

import com.google.gwt.dom.client.Element;
import com.google.gwt.event.dom.client.HasClickHandlers;
import com.google.gwt.event.dom.client.HasMouseUpHandlers;
import com.google.gwt.user.client.ui.HasEnabled;

import java.util.Map;

import javax.annotation.Nullable;

import ru.weldalix.common.client.utils.ClosureCommand;
import ru.weldalix.core.client.mvp.Display;

/**
 * Инструмент из нескольких картинок (например, обычной и при наведении), по клику выполняет
 * команду с параметром
 *
 * @param <T> тип параметра команды
 */
public interface MultiImageToolDisplay<T> extends Display, HasEnabled, HasClickHandlers, HasMouseUpHandlers
{
    /**
     * Widget methods are repeated here so presenters can style, place and measure the tool through
     * this interface alone.
     */
    void addStyleName(String style);

    void removeStyleName(String style);

    void ensureDebugId(String id);

    Element getElement();

    int getAbsoluteLeft();

    int getAbsoluteTop();

    int getOffsetHeight();

    int getOffsetWidth();

    void setVisible(boolean visible);

    ClosureCommand<T> getCommand();

    void setCommand(ClosureCommand<T> command);

    /**
     * @return картинки инструмента по их кодам
     */
    Map<String, ImageToolDisplay> getImageTools();

    T getParam();

    /**
     * The parameter may be null, and onClick also accepts null.
     */
    void setParam(@Nullable T param);

    /**
     * Выполнить команду с параметром
     */
    void onClick(@Nullable T obj);
}
