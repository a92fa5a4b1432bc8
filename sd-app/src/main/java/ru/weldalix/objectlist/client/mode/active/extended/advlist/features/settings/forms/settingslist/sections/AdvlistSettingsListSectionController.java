/*
 * Renders one titled section of the settings FlexTable, one row per settings object and one cell
 * per column controller. On a refresh after the table was cleared, it appends a header row, places
 * the settings in consecutive rows and records each id-to-row mapping in the display. Later
 * refreshes reuse that mapping and redraw only the requested columns. It also listens on a local
 * event bus for settings-change events. For each such event it records a save action in the shared
 * context map and revisits the row.
 */
package ru.weldalix.objectlist.client.mode.active.extended.advlist.features.settings.forms.settingslist.sections;

import com.google.gwt.event.shared.EventBus;
import com.google.gwt.user.client.ui.FlexTable;
import com.google.inject.Inject;
import com.google.inject.assistedinject.Assisted;
import com.google.inject.name.Named;

import java.util.Collections;
import java.util.List;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.core.client.mvp.BasicPresenter;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.AdvlistActionFactory;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.features.settings.forms.AdvlistSettingsFormsResources;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.features.settings.forms.settingslist.AdvlistSettingsListCellController;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.features.settings.forms.settingslist.AdvlistSettingsListDisplay;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.features.settings.forms.settingslist.cells.AdvlistSettingsListCellContext;
import ru.weldalix.objectlist.shared.advlist.AdvlistSettingsClient;
import ru.weldalix.objectlist.shared.advlist.SaveAdvlistSettingsAction;

/**
 * <p>
 * Контроллер для секции таблицы настроек
 * </p>
 * 
 */
public class AdvlistSettingsListSectionController extends BasicPresenter<AdvlistSettingsListDisplay>
        implements
            ChangedAdvlistSettingsEventHandler
{
    /**
     * Defines the column count: fillRow loops over this list's size, and it is the fallback when
     * the edit or view lists have no controller for a column.
     */
    @Inject
    @Named("advlistSettingsListCells")
    private List<AdvlistSettingsListCellController> cellControllers;

    private final AdvlistSettingsListSectionContext context;

    @Inject
    private AdvlistActionFactory actionFactory;
    
    private final AdvlistSettingsListCellContext cellContext;

    /**
     * May be shorter than the column list or hold null entries; getCellController checks both
     * before using an entry.
     */
    @Inject
    @Named("advlistSettingsEditMode")
    private List<AdvlistSettingsListCellController> editModeControllers;

    @Inject
    AdvlistSettingsFormsResources resources;

    @Inject
    @Named("advlistSettingsViewMode")
    private List<AdvlistSettingsListCellController> viewModeControllers;

    @Inject
    public AdvlistSettingsListSectionController(@Assisted
    AdvlistSettingsListSectionContext context, EventBus eventBus, @Named("new")
    EventBus localEventBus)
    {
        super(context.getDisplay(), eventBus);
        this.context = context;
        // The cell context gets the local event bus and a snapshot of the default settings id;
        // refreshDisplay re-syncs that id because the context value can change later.
        this.cellContext = new AdvlistSettingsListCellContext(localEventBus, getDisplay().getTable(), context.getCode(),
                context.getCurrentDefaultSettingsId());
    }

    @Override
    public void onChangedSettings(ChangedAdvlistSettingsEvent event)
    {
        AdvlistSettingsClient settings = event.getAdvlistSettings();
        Action<?> action = this.context.getActions().get(settings.getId());
        // A fresh save action replaces any existing save action for this id, so only the latest
        // values are saved; a pending action of another type is kept unchanged.
        if (action == null || action instanceof SaveAdvlistSettingsAction)
        {
            this.context.getActions().put(settings.getId(), actionFactory.saveAdvlistSettingsAction(settings, context.getObjectListContext(),
                    this.context.getCurrentActiveSettingsId() == settings.getId()));
        }
        // The id must already be in the display indexes, which refreshDisplay fills when the table
        // is cleared; a missing id unboxes a null Integer and throws.
        int row = getDisplay().getIndexes().get(event.getAdvlistSettings().getId());
        fillRow(row, settings, Collections.<Integer> emptyList());
    }

    @Override
    public void refreshDisplay()
    {
        this.cellContext.setCurrentDefaultSettingsId(this.context.getCurrentDefaultSettingsId());
        // The header must be written before the loop, because beginSection sets the start index
        // the row numbers are computed from.
        if (this.context.isTableCleared())
            beginSection();
        for (int i = 0; i < context.getSettings().size(); i++)
        {
            AdvlistSettingsClient settings = context.getSettings().get(i);
            int row = 0;
            // When the table was not cleared, the row comes from the mapping stored on the earlier
            // cleared refresh instead.
            if (this.context.isTableCleared())
            {
                // Example: a table with 3 rows gets its header at row 3, startIndex 4, so settings
                // 0 and 1 go to rows 4 and 5.
                row = i + this.context.getStartIndex();
                getDisplay().getIndexes().put(settings.getId(), row);
            }
            else
                row = getDisplay().getIndexes().get(settings.getId());
            fillRow(row, settings, this.context.getColumnsToRedraw());
        }
    }

    /**
     * @see ru.weldalix.core.client.mvp.Presenter#onBind()
     */
    @Override
    protected void onBind()
    {
        // Subscribes on the cell context's local bus, where ChangedAdvlistSettingsEvent is fired,
        // not on the global event bus.
        registerHandler(this.cellContext.getEventBus().addHandler(ChangedAdvlistSettingsEvent.getType(), this));
    }

    private void beginSection()
    {
        // заголовок секции
        FlexTable.FlexCellFormatter cf = getDisplay().getTable().getFlexCellFormatter();
        // The header goes after the last existing row, so sections written one after another stack
        // down the table.
        int idx = getDisplay().getTable().getRowCount();
        getDisplay().getTable().setHTML(idx, 0, context.getTitle());
        cf.addStyleName(idx, 0, this.resources.styles().blockCaption());
        // The caption spans every column of the display's width table.
        cf.setColSpan(idx, 0, AdvlistSettingsListDisplay.WIDTHS.length);
        this.context.setStartIndex(idx + 1);
    }

    private void fillRow(int row, AdvlistSettingsClient settings, List<Integer> columnsToRedraw)
    {
        for (int i = 0; i < this.cellControllers.size(); i++)
        {
            AdvlistSettingsListCellController cellController = getCellController(settings,  i);
            // Columns not listed are left as they are.
            if (columnsToRedraw.contains(i))
                cellController.fillCell(this.cellContext, settings, row, i);
        }
        // Позволяет найти строку настройки по ее названию
        this.display.getTable().getRowFormatter().getElement(row).setId(settings.getTitle());
    }

    private AdvlistSettingsListCellController getCellController(AdvlistSettingsClient settings, int columnIndex)
    {
        // Priority is edit-mode controller for settings in edit mode, then view-mode controller,
        // then the default column controller, each only if the list reaches this index and holds a
        // non-null entry.
        if (this.context.getSettingsInEditMode().contains(settings.getId()) && this.editModeControllers.size() > columnIndex && this.editModeControllers.get(columnIndex) != null)
            return this.editModeControllers.get(columnIndex);
        else if(this.viewModeControllers.size() > columnIndex && this.viewModeControllers.get(columnIndex) != null)
            return this.viewModeControllers.get(columnIndex);
        else
            return this.cellControllers.get(columnIndex);
    }
}
