package ru.weldalix.metainfoadmin.client.common.content;

import com.google.gwt.user.client.Command;

import ru.weldalix.core.client.content.ContentDisplay;
import ru.weldalix.core.client.content.toolbar.display.MultiImageToolDisplay;
import ru.weldalix.metainfo.shared.ui.FlowContent;

/**
 * Интерфейс отображения контента на ui типа flow
 */
public interface FlowContentDisplay extends ContentDisplay, HasEditable
{
    /**
     * включить возможность перетаскивания
     * 
     * @param cmd
     *            - команда на выполнение операции перетаскивания
     * 
     * @param direction
     *            - направление перемещения элемента (когда drag'n'drop не возможен)
     */
    void addMoveDirection(Command cmd, FlowPresenter.Direction direction);

    /**
     * Добавление кнопки действия на ui.
     * 
     * @param display
     *            - кнопка действия
     */
    void addMultiImageToolDisplay(MultiImageToolDisplay<FlowContent> display,
            ActionContentPanelDisplayImpl.ContentCommandAction comand);

    /**
     * Удаляет все стили контента
     */
    void clearStyles();

    /**
     * Если true, то выделять фреймом компонент при включенном режиме редактирования.
     */
    boolean needToFrame();

    /**
     * Выключить возможность перетаскивания поля формы
     * 
     * @param direction
     *            - направление перемещения элемента (когда drag'n'drop не возможен)
     */
    void removeMoveDirection(FlowPresenter.Direction direction);

    /**
     * Установить текст, отображаемый всплывающей подсказкой в виде многоточия
     * 
     * @param string
     */
    public void setHelpText(String string);
}
