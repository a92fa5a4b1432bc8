package ru.weldalix.metainfoadmin.client.common.content;

import com.google.common.collect.Lists;
import com.google.gwt.core.client.GWT;
import com.google.gwt.dom.client.Style;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.resources.client.ClientBundle;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.cellview.client.CellList;
import com.google.gwt.user.client.Command;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.view.client.CellPreviewEvent;
import com.google.gwt.view.client.HasCellPreviewHandlers;
import com.google.inject.assistedinject.Assisted;

import java.util.HashMap;

import javax.inject.Inject;

import ru.weldalix.core.client.content.toolbar.display.ImageToolDisplay;
import ru.weldalix.core.client.content.toolbar.display.MultiImageToolDisplay;
import ru.weldalix.core.client.mvp.Display;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.client.widgets.id.DebugIdBuilder;
import ru.weldalix.core.client.widgets.select.popup.PopupCss;
import ru.weldalix.core.client.widgets.select.popup.PopupListSelectResources;
import ru.weldalix.metainfo.shared.ui.FlowContent;

/**
 * Отображение кнопок действий для полей ввода форм и дэшбордов
 */
public class ActionContentPanelDisplayImpl extends Composite implements ActionContentPanelDisplay
{
    /**
     * Идентификаторы команд для полей ввода форм и дэшбордов
     */
    public enum ContentCommandAction
    {
        /**
         * MOVE is the only value that gets the popup and hidden-style handling in
         * addMultiImageToolDisplay; EDIT and DELETE are just stored and laid out in this order.
         */
        MOVE,
        EDIT,
        DELETE;
    }

    public interface MoveTabResources extends PopupListSelectResources
    {
        /**
         * Определяет стиль для {@link CellList} соответствующий ui-тесту формы.
         */
        @ClientBundle.Source("MoveTabPopupList.css")
        PopupListSelectResources.CellListStyle cellListStyle();

        /**
         * Определяет стиль для {@link PopupPanel} соответствующий ui-тесту формы.
         */
        @ClientBundle.Source("MoveTabPopup.css")
        MovePopupCss popupCss();

        public interface MovePopupCss extends PopupCss
        {

        }
    }

    /**
     * Слушатель события нажатия на кнопку показа списка групп форм для перемщения поля
     */
    private class SelectClickHandler implements ClickHandler
    {
        @Override
        public void onClick(ClickEvent event)
        {
            // The click handler is also attached to the whole MOVE display, which can fire before
            // any roseHover image has been found; without one there is no anchor to position the
            // popup against, so nothing is shown.
            if (roseImage != null)
            {
                // генерируем список доступных для перемещения групп форм
                popup.getListProvider().setList(Lists.newArrayList(titlesMap.values()));
                // задаём ширину меню перемещения групп
                popup.setWidth(WIDTH_SIZE + Style.Unit.PX.getType());
                // выравниваем правый край меню по правому краю кнопки перемещения
                final int left = roseImage.getAbsoluteLeft()
                             - WIDTH_SIZE
                             + roseImage.getOffsetWidth()
                             + 4;
                final int top = roseImage.getAbsoluteTop() + roseImage.getOffsetHeight();
                popup.setPopupPosition(left, top);
                popup.show();
            }
        }
    }

    /**
     * Generated once per class by GWT deferred binding and shared by every panel instance.
     */
    static final ActionContentPanelDisplayImplUiBinder uiBinder = GWT.create(ActionContentPanelDisplayImplUiBinder.class);

    /**
     * Ширина всплывающего списка доступных для перемещения групп форм
     */
    private static final int WIDTH_SIZE = 170;

    /**
     * Кнопки для поля ввода (удаление, редактирование )
     */
    @UiField
    HorizontalPanel buttonPanel;

    /**
     * Содержит кнопки для поля ввода (удаление, редактирование )
     */
    HashMap<ContentCommandAction, MultiImageToolDisplay<FlowContent>> buttons;

    /**
     * Конкретная кнопка для перетаскивания контента в поле формы
     */
    ImageToolDisplay roseImage;

    /**
     * Кнопка для перетаскивания контента в поле вкладки (поле формы контейнер)
     */
    MultiImageToolDisplay<FlowContent> dragImage;

    /**
     * Список всплывающий список доступных для перемещения контента в поле формы
     */
    MoveTabPopupListDisplayImpl popup;

    /**
     * Информация доступных для перемещения контента в поле формы
     */
    HashMap<String, MoveTabSelectItem> titlesMap;

    /**
     * Слушатель события нажатия на кнопку
     */
    private final SelectClickHandler selectClickHandler = new SelectClickHandler();

    /**
     * Конструктор
     * 
     * @param popup
     *            - огтбражение выпадающего списка с доступными для перемещения групп форм
     * @param content
     *            - отображение контента валидного для формы или дэшборда
     */
    @SuppressWarnings("unchecked")
    @Inject
    public ActionContentPanelDisplayImpl(MoveTabPopupListDisplayImpl popup, @Assisted AbstractFlowContentDisplay content)
    {
        // The maps must exist before createAndBindUi and fillWidgets run, because handlers
        // registered below read them.
        this.buttons = new HashMap<ContentCommandAction, MultiImageToolDisplay<FlowContent>>();
        this.popup = popup;
        this.titlesMap = new HashMap<String, MoveTabSelectItem>();
        this.initWidget(uiBinder.createAndBindUi(this));
        // The popup list is wired to execute a direction's command on click, so one popup instance
        // serves this panel for its whole lifetime.
        this.addCellPreviewHandler(this.popup.getList());
        // заполнение виджетов
        fillWidgets();
        this.popup.setContent(content);
    }

    @Override
    public void add(Display display)
    {
        buttonPanel.add(display);
    }

    /**
     * Добавляет обработчик событий CellPreviewEvent к указанным данным
     */
    public HandlerRegistration addCellPreviewHandler(HasCellPreviewHandlers<MoveTabSelectItem> hasData)
    {
        return hasData.addCellPreviewHandler(new CellPreviewEvent.Handler<MoveTabSelectItem>()
        {
            @Override
            public void onCellPreview(CellPreviewEvent<MoveTabSelectItem> event)
            {
                // Cell preview also fires for mouse moves and key events; only a click should
                // close the popup and run a command.
                if (!"click".equals(event.getNativeEvent().getType()))
                {
                    return;
                }
                // The popup is destroyed before the command runs, so a command that rebuilds the
                // layout does not find the popup still open.
                popup.destroy();
                event.getValue().getCmd().execute();
            }
        });
    }

    @Override
    public void addMoveDirection(Command cmd, FlowPresenter.Direction direction)
    {
        // для контента - поля ввода кнопка скрыта если невозможно перемещать и нет подходящих табов
        if (this.titlesMap.isEmpty() && cmd != null && popup.getMoveDisplay() != null)
        {
            popup.getMoveDisplay().removeStyleName(WidgetResources.INSTANCE.all().hideComponent());
        }
        final MoveTabSelectItem item = new MoveTabSelectItem(cmd, direction);
        // Keyed by direction name, so adding the same direction again replaces its command rather
        // than duplicating the menu entry.
        this.titlesMap.put(direction.name(), item);
    }

    @Override
    public void addMultiImageToolDisplay(MultiImageToolDisplay<FlowContent> display, ContentCommandAction comand)
    {
        // Compared by name, not identity; a null action throws here.
        if (ContentCommandAction.MOVE.name().equals(comand.name()))
        {
            display.addClickHandler(selectClickHandler);

            if (display.getImageTools().containsKey("roseHover"))
            {
                roseImage = display.getImageTools().get("roseHover");
                roseImage.addClickHandler(selectClickHandler);
            }
            // A MOVE button added before any direction starts hidden; addMoveDirection removes the
            // style once a direction appears.
            if (titlesMap.isEmpty())
            {
                display.addStyleName(WidgetResources.INSTANCE.all().hideComponent());
            }
            popup.setMoveDisplay(display);
        }
        // A second display for the same action replaces the first, and the whole panel is rebuilt
        // so the order stays drag, MOVE, EDIT, DELETE.
        this.buttons.put(comand, display);
        updateButtonPanel();
    }

    @Override
    public void clear()
    {
        buttonPanel.clear();
    }

    @Override
    public void destroy()
    {
        this.removeFromParent();
    }

    @Override
    public void refresh()
    {
        /***
         * Не требуется!
         */

    }

    @Override
    public void removeMoveDirection(FlowPresenter.Direction direction)
    {
        // Removing the last direction does not hide the move button again; it stays visible with
        // an empty list.
        this.titlesMap.remove(direction.name());
    }

    @Override
    public void setDragImage(MultiImageToolDisplay<FlowContent> dragImage)
    {
        this.dragImage = dragImage;
        if (dragImage != null)
        {
            // Inserted at index 0 so the drag handle is always first, matching the order
            // updateButtonPanel uses.
            buttonPanel.insert(dragImage, 0);
        }
    }

    @Override
    public void startProcessing()
    {
        /***
         * Не требуется!
         */
    }

    @Override
    public void stopProcessing()
    {
        /***
         * Не требуется!
         */
    }

    /**
     * Добавление кнопки действия в классе контента
     * 
     * @param action
     *            - концкретная команда действия на класс контента
     */
    private void addButton(ContentCommandAction action)
    {
        // Actions with no registered display are skipped, so the panel shows only the buttons that
        // were supplied.
        if (!this.buttons.containsKey(action))
        {
            return;
        }
        // добавляем кнопку для поля ввода её дебаг id
        DebugIdBuilder.ensureDebugId(this.buttons.get(action), action.name());
        this.buttonPanel.add(this.buttons.get(action));
    }

    /**
     * Заполение виджетов стилями
     */
    private void fillWidgets()
    {
        buttonPanel.addStyleName(WidgetResources.INSTANCE.tables().tableRowIcons());
    }

    /**
     * Обновление панели кнопок согласно состояния класса
     */
    private void updateButtonPanel()
    {
        // Rebuilt from scratch each time; anything added directly through add() is dropped on the
        // next rebuild.
        buttonPanel.clear();
        if (dragImage != null)
        {
            buttonPanel.add(dragImage);
        }
        addButton(ContentCommandAction.MOVE);
        addButton(ContentCommandAction.EDIT);
        addButton(ContentCommandAction.DELETE);
    }

    /**
     * Привязка таблицы к стилю xml файла
     */
    interface CellListStyle extends CellList.Style
    {
    }

    /**
     * Связывает ui xml файл с классом {@link ActionContentPanelDisplayImpl}
     */
    interface ActionContentPanelDisplayImplUiBinder extends UiBinder<FlowPanel, ActionContentPanelDisplayImpl>
    {
    }
}
