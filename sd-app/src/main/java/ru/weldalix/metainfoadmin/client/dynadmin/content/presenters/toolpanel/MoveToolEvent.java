package ru.weldalix.metainfoadmin.client.dynadmin.content.presenters.toolpanel;

import com.google.gwt.event.shared.GwtEvent;

import ru.weldalix.metainfo.shared.ui.Tool;

/**
 * Класс события переноса
 */
public class MoveToolEvent extends GwtEvent<MoveToolHandler>
{
    /** поле объекта событий GWT */
    private static final GwtEvent.Type<MoveToolHandler> TYPE = new GwtEvent.Type<MoveToolHandler>();

    /**
     * Возвращает объект типа события GWT
     */
    public static GwtEvent.Type<MoveToolHandler> getType()
    {
        return TYPE;
    }

    /** элемент, который переносится */
    private final Tool draggedTool;

    /** признак Переносим ли объект в шаблон */
    private final boolean moveToContent;

    /** элемент, на место которого переносим тул */
    private final Tool tool;

    /** признак в лево или в право */
    private boolean toTheLeft;

    /**
     * Конструктор.
     *
     * @param draggedTool
     *            - элемент, который переносится
     * @param moveToContent
     *            - признак Переносим ли объект в шаблон
     * @param tool
     *            - элемент, на место которого переносим тул
     * @param toTheLeft
     *            - признак в лево или в право
     */
    public MoveToolEvent(Tool draggedTool, boolean moveToContent, Tool tool, boolean toTheLeft)
    {
        this.draggedTool = draggedTool;
        this.moveToContent = moveToContent;
        this.tool = tool;
        // toTheLeft is the only non-final field but has no setter, so it stays fixed after
        // construction.
        this.toTheLeft = toTheLeft;
    }

    @Override
    public Type<MoveToolHandler> getAssociatedType()
    {
        return TYPE;
    }

    /**
     * @return draggedTool - элемент, который переносится
     */
    public Tool getDraggedTool()
    {
        return draggedTool;
    }

    /**
     * @return tool - элемент, на место которого переносим тул
     */
    public Tool getTool()
    {
        return tool;
    }

    /**
     * Перенос осуществляется из панели действий?
     */
    public boolean isMovedFromTools()
    {
        // Looks two levels up from the dragged tool; a source container whose uuid starts with
        // "tools", such as "toolsAvailable", counts as the available-tools area. Either parent
        // being null throws.
        return draggedTool.getParent().getParent().getUuid().startsWith(EditableToolPanelGinModule.TOOLS_PREFIX);
    }

    /**
     * @return moveToContent - признак Переносим ли объект в шаблон
     */
    public boolean isMoveToContent()
    {
        return moveToContent;
    }

    /**
     * Данный Tool - разделитель?
     */
    public boolean isSeparator()
    {
        // The separator is recognized only by its uuid equaling "separator", not by its type.
        return EditableToolPanelGinModule.SEPARATOR.equals(draggedTool.getUuid());
    }

    /**
     * @return toTheLeft - Признак "в лево или в право"
     */
    public boolean isToTheLeft()
    {
        return toTheLeft;
    }

    @Override
    protected void dispatch(MoveToolHandler handler)
    {
        handler.onMoveTool(this);
    }
}
