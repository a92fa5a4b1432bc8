/*
 * Row header cell of the responsibility matrix. It shows the team's aggregate state as a
 * three-state image, and a click sets the same value on every cell of the row except the team's
 * own diagonal cell. Keys are built through createKey and the state is read through getStatus, so
 * subclasses can override both. After the cells change, subclasses redraw the affected cells and
 * data, then the header re-renders itself.
 */
package ru.weldalix.metainfoadmin.client.wf.responsibility;

import com.google.gwt.cell.client.AbstractCell;
import com.google.gwt.cell.client.ValueUpdater;
import com.google.gwt.core.client.GWT;
import com.google.gwt.dom.client.BrowserEvents;
import com.google.gwt.dom.client.Element;
import com.google.gwt.dom.client.NativeEvent;
import com.google.gwt.safehtml.shared.SafeHtml;
import com.google.gwt.safehtml.shared.SafeHtmlBuilder;
import com.google.gwt.user.cellview.client.CellMatrix;
import com.google.gwt.user.client.ui.AbstractImagePrototype;

import ru.weldalix.core.client.widgets.ThreeStateCheckBoxResources;
import ru.weldalix.core.shared.dto.DtObject;

/**
 * Заголовок строки матрицы: флажок, которым разрешается или запрещается передача для всей строки
 * сразу
 */
public abstract class AbstractMatrixHeaderCell extends AbstractCell<DtObject>
{
    /**
     * Three-state images are created once per class and also reused by AbstractMatrixDataCell.
     */
    static final ThreeStateCheckBoxResources IMAGES = GWT.create(ThreeStateCheckBoxResources.class);

    private final ResponsibilityContext responsibilityContext;

    public AbstractMatrixHeaderCell(ResponsibilityContext responsibilityContext)
    {
        super(BrowserEvents.CLICK);
        this.responsibilityContext = responsibilityContext;
    }

    @Override
    public void onBrowserEvent(Context context, Element parent, DtObject value, NativeEvent event,
            ValueUpdater<DtObject> valueUpdater)
    {
        super.onBrowserEvent(context, parent, value, event, valueUpdater);
        if (!BrowserEvents.CLICK.equals(event.getType()))
        {
            return;
        }
        // Строка, где разрешено все, запрещается целиком; в остальных случаях - разрешается
        boolean newValue = !Boolean.TRUE.equals(getStatus(value));
        for (DtObject team : responsibilityContext.getTeams())
        {
            // The team's own diagonal cell is skipped, matching the context's status, which
            // ignores it too.
            if (team.equals(value))
            {
                continue;
            }
            if (responsibilityContext.set(createKey(value, team), newValue))
            {
                redrawAfterCell(team);
            }
        }
        // The whole row is redrawn after all cells are set, then the header's own image is
        // re-rendered from the new status.
        redrawData(value);
        SafeHtmlBuilder sb = new SafeHtmlBuilder();
        render(context, value, sb);
        parent.setInnerSafeHtml(sb.toSafeHtml());
    }

    /**
     * Ключ ячейки строки value в колонке team
     */
    protected CellMatrix.CellKey<DtObject, DtObject> createKey(DtObject value, DtObject team)
    {
        // The key is (row team, column team); a subclass may override this, for example to swap
        // the two.
        return new CellMatrix.CellKey<DtObject, DtObject>(value, team);
    }

    /**
     * Изображение флажка по состоянию строки
     */
    protected SafeHtml getImageHtml(DtObject value)
    {
        Boolean status = getStatus(value);
        return AbstractImagePrototype.create(null == status ? IMAGES.unknownState()
                : status ? IMAGES.checkedState() : IMAGES.uncheckedState()).getSafeHtml();
    }

    protected ResponsibilityContext getResponsibilityContext()
    {
        return responsibilityContext;
    }

    /**
     * Состояние строки: TRUE - все разрешено, FALSE - все запрещено, null - по-разному
     */
    protected Boolean getStatus(DtObject value)
    {
        return responsibilityContext.status(value);
    }

    /**
     * Перерисовать то, что зависит от измененной ячейки в колонке key
     */
    protected abstract void redrawAfterCell(DtObject key);

    /**
     * Перерисовать данные строки key
     */
    protected abstract void redrawData(DtObject key);
}
