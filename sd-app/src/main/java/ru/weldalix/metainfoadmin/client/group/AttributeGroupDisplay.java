package ru.weldalix.metainfoadmin.client.group;

import com.google.gwt.event.shared.EventHandler;
import com.google.gwt.event.shared.GwtEvent;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.event.shared.HasHandlers;

import java.util.List;

import ru.weldalix.core.client.content.toolbar.display.buttons.ButtonToolBarDisplay;
import ru.weldalix.core.client.mvp.Display;
import ru.weldalix.core.shared.IHasTitle;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfoadmin.client.common.content.HasEditable;

/**
 * Display of one attribute group: a collapsible block with a toolbar and a table of attributes
 * that can be moved up and down.
 */
public interface AttributeGroupDisplay extends Display, HasHandlers, HasEditable, IHasTitle
{
    /**
     * Direction of a single move; UP lowers the attribute's index in the group by one, DOWN raises
     * it by one.
     */
    enum Move
    {
        UP, DOWN
    }

    /**
     * Обработчик событий редактирования атрибутов группы.
     */
    interface MoveAttrHandler extends EventHandler
    {
        /**
         * Fired when the user clicks a move arrow; the event carries the attribute code and the
         * direction.
         */
        void onEditAttribute(AttributeGroupDisplay.MoveAttrEvent event);
    }

    /**
     * Событие редактирования атрибутов группы.
     */
    class MoveAttrEvent extends GwtEvent<AttributeGroupDisplay.MoveAttrHandler>
    {
        /** Тип события. */
        private static final Type<AttributeGroupDisplay.MoveAttrHandler> TYPE = new Type<AttributeGroupDisplay.MoveAttrHandler>();
        /** Код перемещаемого атрибута. */
        private final String attributeId;
        /** Направление переноса атрибута - UP/DOWN*/
        private final Move direction;

        /**
         * Тип события.
         *
         * @return тип события.
         */
        public static Type<AttributeGroupDisplay.MoveAttrHandler> getType()
        {
            return TYPE;
        }

        /**
         * Конструктор.
         *
         * @param attributeId
         *            код перемещаемого атрибута.
         * @param direction
         *            направление переноса атрибута
         */
        public MoveAttrEvent(String attributeId, Move direction)
        {
            this.attributeId = attributeId;
            this.direction = direction;
        }

        @Override
        public Type<AttributeGroupDisplay.MoveAttrHandler> getAssociatedType()
        {
            return TYPE;
        }

        /**
         * Получить код атрибута.
         *
         * @return код атрибута.
         */
        public String getAttributeId()
        {
            return attributeId;
        }

        /**
         * Never null when the event comes from the display's arrow buttons.
         */
        public Move getDirection()
        {
            return direction;
        }

        @Override
        protected void dispatch(AttributeGroupDisplay.MoveAttrHandler handler)
        {
            // Handlers are reached only through this display's own handler manager, not through
            // the shared event bus.
            handler.onEditAttribute(this);
        }
    }

    /**
     * Добавить обработчик событий редактирования элемента группы.
     *
     * @param handler
     *            - обработчик.
     * @return регистрация обработчика.
     */
    HandlerRegistration addMoveAttrHandler(MoveAttrHandler handler);

    /**
     * Toolbar into which the presenter puts the edit, delete and reset buttons.
     */
    ButtonToolBarDisplay getToolBar();

    /**
     * @return состояние отображения данных группы.
     */
    boolean isOpened();

    /**
     * Удалить отображение группы со страницы.
     */
    void removeFromParent();

    /**
     * Задать список атрибутов, которые входят в группу.
     */
    void setAttributes(List<Attribute> attributes);

    /**
     * Задать состояние отображения данных группы.
     *
     * @param opened
     *            - отобразить данные
     */
    void setOpened(boolean opened);
}
