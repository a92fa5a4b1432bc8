/*
 * Declares a presenter for flow content that can be moved or resized in several directions. Each
 * Direction carries its own arrow icon and localized menu text. The presenter adds, removes and
 * clears move commands and clears its styles.
 */
package ru.weldalix.metainfoadmin.client.common.content;

import com.google.gwt.core.client.GWT;
import com.google.gwt.resources.client.ImageResource;
import com.google.gwt.user.client.Command;

import ru.weldalix.core.client.content.ContentPresenter;
import ru.weldalix.core.client.content.Context;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.metainfo.shared.ui.FlowContent;

/**
 * Презентер для контента таблицы.
 */
public interface FlowPresenter<C extends FlowContent, R extends Context> extends ContentPresenter<C, R>
{
    /**
     * Возможные направления перемещения для содержимого таблицы.
     */
    public enum Direction
    {
        /**
         * TO_LEFT and TO_RIGHT use the move messages, while LEFT and RIGHT use the make messages
         * and WIDE uses makeWider.
         */
        TO_LEFT,
        TO_RIGHT,
        UP,
        DOWN,
        LEFT,
        RIGHT,
        WIDE,
        /**
         * DraggableContentDisplay keeps this direction only in its own command map, runs it when a
         * drag ends, and never passes it on to the move popup.
         */
        DRAG_AND_DROP;

        /**
         * Возвращает иконку, соответствующую направлению.
         * 
         * @return иконка
         */
        public ImageResource getImageResource()
        {
            // TO_LEFT and LEFT share one arrow, as do TO_RIGHT and RIGHT. DRAG_AND_DROP matches no
            // branch and returns null.
            ImageResource result = null;
            if (this == TO_LEFT || this == LEFT)
            {
                result = WidgetResources.INSTANCE.arrowLeft();
            }
            else if (this == TO_RIGHT || this == RIGHT)
            {
                result = WidgetResources.INSTANCE.arrowRight();
            }
            else if (this == UP)
            {
                result = WidgetResources.INSTANCE.arrowUp();
            }
            else if (this == DOWN)
            {
                result = WidgetResources.INSTANCE.arrowDown();
            }
            else if (this == WIDE)
            {
                result = WidgetResources.INSTANCE.arrowWide();
            }
            return result;
        }

        /**
         * Each direction except DRAG_AND_DROP maps to its own message, and DRAG_AND_DROP yields
         * null.
         */
        public String getMessage()
        {
            String result = null;
            // messages is null outside the GWT client, so this method needs client code; a call
            // there for any direction other than DRAG_AND_DROP would dereference null.
            if (this == TO_LEFT)
            {
                result = messages.moveLeft();
            }
            else if (this == TO_RIGHT)
            {
                result = messages.moveRight();
            }
            else if (this == UP)
            {
                result = messages.moveUp();
            }
            else if (this == DOWN)
            {
                result = messages.moveDown();
            }
            else if (this == LEFT)
            {
                result = messages.makeLeft();
            }
            else if (this == RIGHT)
            {
                result = messages.makeRight();
            }
            else if (this == WIDE)
            {
                result = messages.makeWider();
            }
            return result;
        }
    }

    /**
     * {@link FlowDisplayMessages} для этого класса
     */
    public final static FlowDisplayMessages messages = GWT.isClient() ? GWT.create(FlowDisplayMessages.class) : null;

    /**
     * Добавляет команду перемещения содержимого
     * 
     * @param direction
     *            - направление перемещения
     * @param cmd
     *            - команда
     */
    void addDirection(final Direction direction, final Command cmd);

    /**
     * Удаляет стили, добавленные классу в ходе работы
     */
    void clearStyles();

    /**
     * Удалить все команды перемещения
     */
    void removeAllDirections();

    /**
     * Удаляет команду перемещения содержимого
     * 
     * @param direction
     *            - направление перемещения
     */
    void removeDirection(final Direction direction);
}
