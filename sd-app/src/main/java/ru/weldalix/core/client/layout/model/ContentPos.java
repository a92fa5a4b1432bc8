/*
 * Records where a draggable element sits on a page. That place is a band index, a column within
 * the band and an order within the column. It also keeps the element's original rectangle.
 * DragAndDropLogic reads and rewrites these indices while moving elements, and uses the rectangle
 * for heights and drop positions.
 */
package ru.weldalix.core.client.layout.model;

/**
 * Структура для хранения типового места элемента в странице.
 * Используется при для перетаскивании виджетов на клиенте.
 * 
 * @param <T>
 * 		тип элмента, который помещается внутрь. Как правило, Presenter.
 * 
 */
public class ContentPos<T>
{
    private T draggable;
    private Rect origRect;

    private int bandIndex;
    private int columnIndex;
    private int contentIndex;
    
    /**
     * Конструктор по умолчанию.
     */
    public ContentPos()
    {
        // empty constructor
    }

    /**
     * The indices are stored as given, with no range check. DragAndDropLogic uses -1 as the
     * unbound band.
     */
    public ContentPos(T draggable, Rect origRect, int bandIndex, int columnIndex, int contentIndex)
    {
        setDraggable(draggable);
        this.origRect = origRect;
        this.bandIndex = bandIndex;
        this.columnIndex = columnIndex;
        this.contentIndex = contentIndex;
    }

    /**
     * Формирует читабельный абсолютный индекс ключа.
     * @return "" + bandIndex + ":" + columnIndex + ":" + contentIndex.
     */
    public String getAbsoluteIndex()
    {
        // Builds a key such as "1:0:2" for band 1, column 0, content 2.
        StringBuilder sb = new StringBuilder();
        sb.append(bandIndex).append(':').append(columnIndex).append(':').append(contentIndex);

        return sb.toString();
    }
    
    public int getBandIndex()
    {
        return bandIndex;
    }

    public int getColumnIndex()
    {
        return columnIndex;
    }

    public int getContentIndex()
    {
        return contentIndex;
    }

    public T getDraggable()
    {
        return draggable;
    }

    /**
     * Computes height from the rectangle's bottom minus its top. For example, top 100 and bottom
     * 160 gives 60. The rectangle must be set first, since the default constructor leaves it null.
     */
    public int getHeight()
    {
        return this.origRect.getBottom() - this.origRect.getTop();
    }

    public Rect getOrigRect()
    {
        return origRect;
    }

    public void setBandIndex(int bandIndex)
    {
        this.bandIndex = bandIndex;
    }

    public void setColumnIndex(int columnIndex)
    {
        this.columnIndex = columnIndex;
    }

    public void setContentIndex(int contentIndex)
    {
        this.contentIndex = contentIndex;
    }

    public void setDraggable(T draggable)
    {
        this.draggable = draggable;
    }

    /**
     * Sets all three indices in one call, which is how an element is placed at a new slot.
     */
    public void setNewPosition(int bandIndex, int columnIndex, int contentIndex)
    {
        this.bandIndex = bandIndex;
        this.columnIndex = columnIndex;
        this.contentIndex = contentIndex;
    }

    public void setOrigRect(Rect origRect)
    {
        this.origRect = origRect;
    }

}
