/*
 * Drives the responsibility transfer matrix. On bind it installs row-header, column-header and
 * data cells built over a shared ResponsibilityContext, then fills the matrix with the context's
 * teams as both rows and columns. Context-changed events redraw the two headers and the one cell
 * for the affected from/to pair, and refresh events reload the whole team list. Each cell sets the
 * processing flag while it handles a browser event, and the context handler skips any change
 * raised during that time.
 */
package ru.weldalix.metainfoadmin.client.wf.responsibility;

import com.google.gwt.cell.client.Cell;
import com.google.gwt.cell.client.ValueUpdater;
import com.google.gwt.core.client.GWT;
import com.google.gwt.dom.client.Element;
import com.google.gwt.dom.client.NativeEvent;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.safehtml.shared.SafeHtmlBuilder;
import com.google.gwt.user.cellview.client.CellMatrix;
import com.google.inject.assistedinject.Assisted;
import com.google.inject.assistedinject.AssistedInject;

import ru.weldalix.core.client.mvp.BasicPresenter;
import ru.weldalix.core.client.widgets.id.DebugIdBuilder;
import ru.weldalix.core.shared.dto.DtObject;

public class ResponsibilityTransferMatrixPresenter extends BasicPresenter<ResponsibilityTransferMatrixDisplay>
{

    private class ColumnHeaderCellImpl extends AbstractMatrixHeaderCell
    {
        public ColumnHeaderCellImpl()
        {
            // Columns hold the 'to' teams, so this header sees the context through a
            // TransposedResponsibilityContext, while the row header uses the plain one.
            super(new TransposedResponsibilityContext(responsibilityContext));
        }

        @Override
        public void onBrowserEvent(Cell.Context context, Element parent, DtObject value, NativeEvent event,
                ValueUpdater<DtObject> valueUpdater)
        {
            // Set before handing the event to the base cell and reset in finally, so an exception
            // there cannot leave the context handler muted.
            processing = true;
            try
            {
                super.onBrowserEvent(context, parent, value, event, valueUpdater);
            }
            finally
            {
                processing = false;
            }
        }

        @Override
        public void render(Cell.Context context, DtObject value, SafeHtmlBuilder sb)
        {
            sb.append(TEMPLATES.columnHeader(value.getTitle(), getImageHtml(value)));
        }

        @Override
        protected void redrawAfterCell(DtObject key)
        {
            // Rows and columns hold the same teams, so the team under this column header is also a
            // row, and its row header is redrawn to match.
            getDisplay().redrawRowHeader(key);
        }

        @Override
        protected void redrawData(DtObject key)
        {
            getDisplay().redrawColumn(key);
        }
    }

    private class DataCell extends AbstractMatrixDataCell
    {
        public DataCell()
        {
            super(responsibilityContext, false);
        }

        @Override
        public void onBrowserEvent(Cell.Context context, Element parent, CellMatrix.CellKey<DtObject, DtObject> value,
                NativeEvent event, ValueUpdater<CellMatrix.CellKey<DtObject, DtObject>> valueUpdater)
        {
            processing = true;
            try
            {
                super.onBrowserEvent(context, parent, value, event, valueUpdater);
            }
            finally
            {
                processing = false;
            }
        }

        @Override
        protected void refreshHeader(ResponsibilityTransferPresenter.Item item)
        {
            // A change in one cell affects both the 'from' team's row header and the 'to' team's
            // column header.
            getDisplay().redrawRowHeader(item.getFrom());
            getDisplay().redrawColumnHeader(item.getTo());
        }
    }

    private class RowHeaderCellImpl extends AbstractMatrixHeaderCell
    {
        public RowHeaderCellImpl()
        {
            super(responsibilityContext);
        }

        @Override
        public void onBrowserEvent(Cell.Context context, Element parent, DtObject value, NativeEvent event,
                ValueUpdater<DtObject> valueUpdater)
        {
            processing = true;
            try
            {
                super.onBrowserEvent(context, parent, value, event, valueUpdater);
            }
            finally
            {
                processing = false;
            }
        }

        @Override
        public void render(Cell.Context context, DtObject value, SafeHtmlBuilder sb)
        {
            sb.append(TEMPLATES.rowHeader(value.getTitle(), getImageHtml(value)));
        }

        @Override
        protected void redrawAfterCell(DtObject key)
        {
            // Mirror of the column header cell: the same team's column header is redrawn.
            getDisplay().redrawColumnHeader(key);
        }

        @Override
        protected void redrawData(DtObject key)
        {
            getDisplay().redrawRow(key);
        }
    }
    private static MatrixCellTemplates TEMPLATES = GWT.create(MatrixCellTemplates.class);

    /**
     * Null until a cell first handles an event. It is read with Boolean.TRUE.equals, so null
     * counts as not processing, and all three cell kinds share it.
     */
    private Boolean processing;

    private ResponsibilityContext responsibilityContext;

    @AssistedInject
    public ResponsibilityTransferMatrixPresenter(@Assisted ResponsibilityContext responsibilityContext,
            ResponsibilityTransferMatrixDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
        this.responsibilityContext = responsibilityContext;
    }

    @Override
    protected void onBind()
    {
        responsibilityContext.addContextChangedHandler(new ResponsibilityContextChangedHandler()
        {
            @Override
            public void onResponsibilityContextChanged(ResponsibilityContextChangedEvent e)
            {
                // Changes raised while a cell is handling its own event are left to that cell.
                if (Boolean.TRUE.equals(processing))
                {
                    return;
                }
                ResponsibilityTransferPresenter.Item item = e.getItem();
                getDisplay().redrawRowHeader(item.getFrom());
                getDisplay().redrawColumnHeader(item.getTo());
                getDisplay().redrawCell(item.getFrom(), item.getTo());
            }
        });
        responsibilityContext.addContextRefreshHandler(new ResponsibilityContextRefreshHandler()
        {
            @Override
            public void onRefresh(ResponsibilityContextRefreshEvent event)
            {
                refresh();
            }
        });
        getDisplay().setAngle(TEMPLATES.angle());
        DebugIdBuilder.ensureDebugId(getDisplay().getCellMatrix(), "responsibilityTransferMatrix");
        getDisplay().setRowHeader(new MatrixHeaderColumn(new RowHeaderCellImpl()));
        getDisplay().setColumnHeader(new MatrixHeaderColumn(new ColumnHeaderCellImpl()));
        getDisplay().setDataColumn(new MatrixDataColumn(responsibilityContext, new DataCell()));
        // Headers and data columns are installed first so the initial data renders with them.
        refresh();
    }

    protected void refresh()
    {
        // The same list serves as rows and columns, so n teams give an n by n matrix; for example
        // 3 teams give 9 data cells, including each team paired with itself.
        getDisplay().setData(responsibilityContext.getTeams(), responsibilityContext.getTeams());
    }
}
