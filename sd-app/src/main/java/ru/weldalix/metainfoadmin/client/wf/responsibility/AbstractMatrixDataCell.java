/*
 * Data cell of the responsibility matrix. It draws the item stored under its row and column key as
 * a three-state image and toggles that item on click. State lives in the shared
 * ResponsibilityContext, not in the cell. After a real change the cell redraws only itself and
 * leaves refreshing of the dependent headers to the subclass.
 */
package ru.weldalix.metainfoadmin.client.wf.responsibility;

import com.google.gwt.cell.client.AbstractCell;
import com.google.gwt.cell.client.ValueUpdater;
import com.google.gwt.dom.client.BrowserEvents;
import com.google.gwt.dom.client.Element;
import com.google.gwt.dom.client.NativeEvent;
import com.google.gwt.safehtml.shared.SafeHtmlBuilder;
import com.google.gwt.user.cellview.client.CellMatrix;
import com.google.gwt.user.client.ui.AbstractImagePrototype;

import ru.weldalix.core.shared.dto.DtObject;

/**
 * Ячейка матрицы: флажок разрешения передачи ответственности от одной команды другой
 */
public abstract class AbstractMatrixDataCell extends AbstractCell<CellMatrix.CellKey<DtObject, DtObject>>
{
    private final ResponsibilityContext responsibilityContext;

    /**
     * Матрица показывается транспонированной: строки - кому передают, колонки - кто передает
     */
    private final boolean transposed;

    public AbstractMatrixDataCell(ResponsibilityContext responsibilityContext, boolean transposed)
    {
        // CLICK is declared as the consumed event; without it onBrowserEvent would not receive
        // clicks.
        super(BrowserEvents.CLICK);
        this.responsibilityContext = responsibilityContext;
        this.transposed = transposed;
    }

    @Override
    public void onBrowserEvent(Context context, Element parent, CellMatrix.CellKey<DtObject, DtObject> value,
            NativeEvent event, ValueUpdater<CellMatrix.CellKey<DtObject, DtObject>> valueUpdater)
    {
        super.onBrowserEvent(context, parent, value, event, valueUpdater);
        if (!BrowserEvents.CLICK.equals(event.getType()))
        {
            return;
        }
        ResponsibilityTransferPresenter.Item item = responsibilityContext.get(value);
        // A cell that is unset or FALSE becomes TRUE, and a TRUE one becomes FALSE. The context's
        // set returns false when nothing changed, and then nothing is redrawn.
        if (responsibilityContext.set(value, !Boolean.TRUE.equals(item.getValue())))
        {
            SafeHtmlBuilder sb = new SafeHtmlBuilder();
            // Only this cell's element is re-rendered in place, rather than the whole matrix.
            render(context, value, sb);
            parent.setInnerSafeHtml(sb.toSafeHtml());
            // Headers depend on whole rows and columns, so the subclass decides which ones to
            // redraw for this item.
            refreshHeader(item);
        }
    }

    @Override
    public void render(Context context, CellMatrix.CellKey<DtObject, DtObject> value, SafeHtmlBuilder sb)
    {
        if (null == value)
        {
            return;
        }
        Boolean status = responsibilityContext.get(value).getValue();
        // A null value, meaning the item is not filled yet, shows the unknown image; the images
        // are shared with the header cells.
        sb.append(AbstractImagePrototype.create(null == status ? AbstractMatrixHeaderCell.IMAGES.unknownState()
                : status ? AbstractMatrixHeaderCell.IMAGES.checkedState()
                        : AbstractMatrixHeaderCell.IMAGES.uncheckedState()).getSafeHtml());
    }

    /**
     * @return матрица показывается транспонированной
     */
    public boolean isTransposed()
    {
        return transposed;
    }

    /**
     * Перерисовать заголовки, зависящие от измененного элемента
     */
    protected abstract void refreshHeader(ResponsibilityTransferPresenter.Item item);
}
