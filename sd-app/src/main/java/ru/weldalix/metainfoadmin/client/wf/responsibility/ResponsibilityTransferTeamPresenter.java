/*
 * Shows one team's slice of the responsibility matrix as a single-column table. The team chosen in
 * the display's selector is the column, and every other team in the context is a row. The same
 * class serves both directions: with transposed true it receives a
 * TransposedResponsibilityContext, swaps coordinates when redrawing after context changes, and
 * picks the matching angle title and debug id. A context change event redraws the affected cell
 * and column header, except while this presenter's own cells are handling the browser event.
 */
package ru.weldalix.metainfoadmin.client.wf.responsibility;

import com.google.common.collect.Lists;
import com.google.gwt.cell.client.Cell;
import com.google.gwt.cell.client.TextCell;
import com.google.gwt.cell.client.ValueUpdater;
import com.google.gwt.dom.client.Element;
import com.google.gwt.dom.client.NativeEvent;
import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.safehtml.shared.SafeHtml;
import com.google.gwt.safehtml.shared.SafeHtmlBuilder;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;
import com.google.gwt.user.cellview.client.CellMatrix;
import com.google.gwt.user.cellview.client.Column;
import com.google.inject.assistedinject.Assisted;
import com.google.inject.assistedinject.AssistedInject;

import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import ru.weldalix.core.client.mvp.BasicPresenter;
import ru.weldalix.core.client.widgets.id.DebugIdBuilder;
import ru.weldalix.core.shared.dto.DtObject;

/**
 * Страница с матрицей доработки правил.
 * 
 */
public class ResponsibilityTransferTeamPresenter extends
        BasicPresenter<ResponsibilityTransferMatrixDisplay>
{
    /**
     * Выделение заголовка строки и ячеек матрицы.
     */
    private class ColumnHeaderCellImpl extends AbstractMatrixHeaderCell
    {
        /**
         * Конструктор.
         */
        public ColumnHeaderCellImpl()
        {
            super(responsibilityContext);
        }

        @Override
        public void onBrowserEvent(Cell.Context context, Element parent, DtObject value, NativeEvent event,
                ValueUpdater<DtObject> valueUpdater)
        {
            // processing makes the context-changed handler ignore events raised while this cell
            // handles input; the finally block clears it even if handling throws.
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
            sb.append(getImageHtml(value));
        }

        @Override
        protected CellMatrix.CellKey<DtObject, DtObject> createKey(DtObject value, DtObject team)
        {
            // The key is (team, value), the reverse of the argument order.
            return new CellMatrix.CellKey<DtObject, DtObject>(team, value);
        }

        @Override
        protected Boolean getStatus(DtObject value)
        {
            // Header status comes from invertStatus; through a transposed context this becomes the
            // wrapped context's plain status.
            return getResponsibilityContext().invertStatus(value);
        }

        @Override
        protected void redrawAfterCell(DtObject key)
        {
        }

        @Override
        protected void redrawData(DtObject value)
        {
            ResponsibilityTransferTeamPresenter.this.getDisplay().redrawColumn(value);
        }
    }

    /**
     * Ячейка матрицы.
     */
    private class DataCell extends AbstractMatrixDataCell
    {
        /**
         * Конструктор.
         */
        public DataCell()
        {
            super(responsibilityContext, transposed);
        }

        @Override
        public void onBrowserEvent(Cell.Context context, Element parent, CellMatrix.CellKey<DtObject, DtObject> key,
                NativeEvent event, ValueUpdater<CellMatrix.CellKey<DtObject, DtObject>> valueUpdater)
        {
            processing = true;
            try
            {
                super.onBrowserEvent(context, parent, key, event, valueUpdater);
            }
            finally
            {
                processing = false;
            }
        }

        @Override
        protected void refreshHeader(ResponsibilityTransferPresenter.Item value)
        {
            // The header to refresh belongs to the column team: the from side when transposed, the
            // to side otherwise.
            getDisplay().redrawColumnHeader(transposed ? value.getFrom() : value.getTo());
        }
    }

    private ResponsibilityContext responsibilityContext;
    private DtObject team;
    private boolean transposed;

    /**
     * Null until the first browser event; it is read with Boolean.TRUE.equals, so null counts as
     * false.
     */
    private Boolean processing;

    @Inject
    ResponsibilityTransferMessages messages;

    /** Платформенный инициализатор конструктора */
    @AssistedInject
    public ResponsibilityTransferTeamPresenter(@Assisted ResponsibilityContext responsibilityContext,
            @Assisted boolean transposed, ResponsibilityTransferMatrixDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
        this.responsibilityContext = responsibilityContext;
        this.transposed = transposed;
    }

    @Override
    protected void onBind()
    {
        // With no teams there is nothing to show, and refresh would fail on get(0), so no handlers
        // or columns are set up.
        if (responsibilityContext.getTeams().isEmpty())
        {
            return;
        }

        responsibilityContext.addContextChangedHandler(new ResponsibilityContextChangedHandler()
        {
            @Override
            public void onResponsibilityContextChanged(ResponsibilityContextChangedEvent e)
            {
                // Skip events caused by this presenter's own cells, which handle their own redraw.
                if (Boolean.TRUE.equals(processing))
                {
                    return;
                }

                ResponsibilityTransferPresenter.Item item = e.getItem();
                // Event items keep the original from/to orientation, so the transposed view swaps
                // them to find its row and column.
                if (transposed)
                {
                    //noinspection SuspiciousMethodCalls
                    getDisplay().redrawCell(item.getTo(), item.getFrom());
                    getDisplay().redrawColumnHeader(item.getFrom());
                }
                else
                {
                    //noinspection SuspiciousMethodCalls
                    getDisplay().redrawCell(item.getFrom(), item.getTo());
                    getDisplay().redrawColumnHeader(item.getTo());
                }
            }
        });

        responsibilityContext.addContextRefreshHandler(new ResponsibilityContextRefreshHandler()
        {
            @Override
            public void onRefresh(ResponsibilityContextRefreshEvent event)
            {
                refreshData();
            }
        });

        getDisplay().setRowHeader(new Column<DtObject, String>(new TextCell())
        {
            @Override
            public String getCellStyleNames(Cell.Context context, DtObject object)
            {
                // Removed teams get the objectRemoved style; removed is one of the properties
                // requested in the team query.
                if (Boolean.TRUE.equals(object.get("removed")))
                {
                    return "objectRemoved";
                }

                return null;
            }

            @Override
            public String getValue(DtObject object)
            {
                return object.getTitle();
            }
        });
        getDisplay().setAngle(getAngleContent());

        DebugIdBuilder.ensureDebugId(getDisplay().getCellMatrix(), getMatrixDebugId());

        getDisplay().setColumnHeader(new MatrixHeaderColumn(new ColumnHeaderCellImpl()));
        getDisplay().setDataColumn(new MatrixDataColumn(responsibilityContext, new DataCell()));

        // Choosing another team makes it the column and rebuilds the rows.
        getDisplay().getCurrentTeam().addValueChangeHandler(new ValueChangeHandler<DtObject>()
        {

            @Override
            public void onValueChange(ValueChangeEvent<DtObject> event)
            {
                team = event.getValue();
                refreshData();
            }
        });

        refresh();
    }

    /**
     * Первый запуск заполнения данных.
     */
    protected void refresh()
    {
        // The first team in the context is the initial column; onBind has already ensured the list
        // is not empty.
        team = responsibilityContext.getTeams().get(0);
        getDisplay().setTeams(responsibilityContext.getTeams());
        refreshData();
    }

    /**
     * Обновление данных.
     */
    protected void refreshData()
    {
        // The list is copied so that removing the current team leaves the context's list intact.
        // Example: teams A, B and C with B selected give rows A and C and column B.
        List<DtObject> teams = Lists.newArrayList(responsibilityContext.getTeams());
        teams.remove(team);
        getDisplay().setData(teams, Collections.singletonList(team));
    }

    /**
     * Заголовок по диагонали.
     */
    private SafeHtml getAngleContent()
    {
        return SafeHtmlUtils.fromString(transposed ? messages.toTeams() : messages.fromTeams());
    }

    /**
     * Идентификатор таблицы или матрицы для селениума.
     */
    private String getMatrixDebugId()
    {
        // The debug id follows the angle title: the transposed tab is labelled with target teams
        // and identified as the from-teams matrix.
        return transposed ? "fromTeamsMatrix" : "toTeamsMatrix";
    }
}
