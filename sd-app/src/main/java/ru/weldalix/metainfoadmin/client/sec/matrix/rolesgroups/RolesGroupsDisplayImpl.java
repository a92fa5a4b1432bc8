/*
 * GWT view for the flat role/group access matrix: a single-select filter list above a grid whose
 * cells are found by code through the inherited rows and cols maps. clear() rebuilds the grid with
 * one header row of two blank cells and a fixed first-column width. The three builder factories
 * pass that header row, the maps, the grid and the cell factory to the builders that add rows and
 * columns. setValue and showPopup look up a cell by the key's row and column codes, so that row
 * and column must already be built.
 */
package ru.weldalix.metainfoadmin.client.sec.matrix.rolesgroups;

import com.google.gwt.core.client.GWT;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.RowItemImpl;
import com.google.gwt.user.client.ui.Widget;
import com.google.inject.Inject;

import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.client.widgets.id.DebugIdBuilder;
import ru.weldalix.core.client.widgets.select.search.hassearch.HasSearch;
import ru.weldalix.core.client.widgets.select2.IStringSelectList;
import ru.weldalix.core.client.widgets.select2.single.StringSingleSelectList;
import ru.weldalix.metainfo.shared.elements.sec.AccessMatrix;
import ru.weldalix.metainfoadmin.client.sec.matrix.AccessMatrixDisplayBaseImpl;
import ru.weldalix.metainfoadmin.client.sec.matrix.grid.AccessMatrixBaseColumnBuilder;
import ru.weldalix.metainfoadmin.client.sec.matrix.grid.AccessMatrixBaseGroupRowBuilder;
import ru.weldalix.metainfoadmin.client.sec.matrix.grid.AccessMatrixBaseNotGroupRowBuilder;
import ru.weldalix.metainfoadmin.client.sec.matrix.rolesgroups.grid.RolesGroupsCellFactoryImpl;
import ru.weldalix.metainfoadmin.client.sec.matrix.rolesgroups.grid.RolesGroupsColumnBuilder;
import ru.weldalix.metainfoadmin.client.sec.matrix.rolesgroups.grid.RolesGroupsGrid;
import ru.weldalix.metainfoadmin.client.sec.matrix.rolesgroups.profilepopup.ProfilesPopupDisplay;

/**
 * Отображение для матрицы доступов ролей и групп.
 */
public class RolesGroupsDisplayImpl extends AccessMatrixDisplayBaseImpl implements RolesGroupsDisplay
{
    interface RolesGroupsDisplayImplUiBinder extends UiBinder<FlowPanel, RolesGroupsDisplayImpl>
    {
    }

    /**
     * One UiBinder instance, created through GWT deferred binding and shared by every instance of
     * this view.
     */
    private static RolesGroupsDisplayImplUiBinder uiBinder = GWT.create(RolesGroupsDisplayImplUiBinder.class);

    /**
     * Because of provided = true, UiBinder uses the injected list assigned in the constructor
     * instead of creating its own, so the assignment must come before createAndBindUi.
     */
    @UiField(provided = true)
    StringSingleSelectList<HasSearch> select;
    /**
     * Header row of the current grid. It is null from the start of clear() until
     * createHeaderRows() adds a new one, and it is handed to every builder created afterwards.
     */
    RowItemImpl headerRow;

    @Inject
    public RolesGroupsDisplayImpl(StringSingleSelectList<HasSearch> select, RolesGroupsGrid grid)
    {
        super(grid);

        this.select = select;
        this.select.bind();
        // The filter offers no empty entry, only the items the presenter adds.
        this.select.setHasEmptyOption(false);

        this.initWidget(uiBinder.createAndBindUi(this));

        DebugIdBuilder.ensureDebugId(select, "section-value");
    }

    @Override
    public void clear()
    {
        headerRow = null;

        // The old header row is detached before the grid is cleared, and both code maps are
        // emptied so that codes from an earlier domain no longer resolve to cells.
        grid.setHeaderRow(null);
        grid.clear();
        cols.clear();
        rows.clear();

        createHeaderRows();
        grid.setColumnWidth(0, "270px");

        updateLayout();
    }

    @Override
    public AccessMatrixBaseColumnBuilder createColumnBuilder()
    {
        return new RolesGroupsColumnBuilder(rows, cols, grid, headerRow, cellFactory);
    }

    @Override
    public AccessMatrixBaseGroupRowBuilder createGroupRowBuilder()
    {
        return new AccessMatrixBaseGroupRowBuilder(0, rows, cols, grid, headerRow, cellFactory);
    }

    @Override
    public AccessMatrixBaseNotGroupRowBuilder createRowBuilder()
    {
        return new AccessMatrixBaseNotGroupRowBuilder(0, rows, cols, grid, headerRow, cellFactory);
    }

    @Override
    public IStringSelectList<String> getSelectList()
    {
        return select;
    }

    @Inject
    public void initCellFactory(CommonMessages cmessages)
    {
        // The injector calls this after construction, so cellFactory is unset until then; cells it
        // creates report clicks through onCellClickHandler.
        cellFactory = new RolesGroupsCellFactoryImpl(cmessages, onCellClickHandler);
    }

    @Override
    public void setValue(AccessMatrix.Key key, Boolean value)
    {
        // The key must name a row and a column that the builders have already added to the maps.
        RowItemImpl row = rows.get(key.rowCode);
        int index = cols.get(key.columnCode);

        Widget w = row.getCellFirstWidget(index);

        // The ok icon is shown only for a true value; a false or null value makes it transparent,
        // so the cell keeps its place and stays clickable. A cell holding some other widget is
        // skipped.
        if (w instanceof Image)
        {
            ((Image)w).setResource(WidgetResources.INSTANCE.gIconOk());
            w.getElement().getStyle().setOpacity(Boolean.TRUE.equals(value) ? 1 : 0);
        }
    }

    @Override
    public void showPopup(AccessMatrix.Key key, ProfilesPopupDisplay popup)
    {
        RowItemImpl row = rows.get(key.rowCode);
        // The popup is anchored to the clicked cell's first widget, found the same way as in
        // setValue.
        int index = cols.get(key.columnCode);

        popup.showRelativeTo(row.getCellFirstWidget(index));
    }

    @Override
    public void updateLayout()
    {
        grid.updateLayout();
    }

    @Override
    protected void setEnabled(boolean enabled)
    {
        super.setEnabled(enabled);

        select.setEnabled(enabled);
        // The header, content and footer rows are all switched along with the filter list, so
        // nothing in the grid stays editable while disabled.
        setEnabledRows(grid.getHeaderRows(), enabled);
        setEnabledRows(grid.iterateContentRows(), enabled);
        setEnabledRows(grid.getFooterRows(), enabled);
    }

    private void createHeaderRows()
    {
        // The new row becomes the grid's header row before its two cells are inserted and
        // formatted by the cell factory.
        headerRow = grid.addHeaderRow();
        grid.setHeaderRow(headerRow);
        headerRow.insertCells(0, 2);

        cellFactory.formatRow(headerRow);

        headerRow.setHTML(0, "&nbsp;");
        headerRow.setHTML(1, "&nbsp;");
    }
}
