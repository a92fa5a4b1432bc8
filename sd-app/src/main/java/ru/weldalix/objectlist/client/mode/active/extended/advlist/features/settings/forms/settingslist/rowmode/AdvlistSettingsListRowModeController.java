/*
 * Switches single rows of the settings list between edit and view cells in response to edit and
 * save events on the event bus. On edit it redraws the row with the edit-mode cell controllers,
 * registers a not-empty check on the title editor and records the id as being edited. On save,
 * once validation passes, it copies the edited title into the settings, redraws the row with the
 * view-mode controllers, queues a save action and drops the check. The number of pending checks
 * decides whether apply is enabled, and events arrive only after onBind has subscribed them.
 */
package ru.weldalix.objectlist.client.mode.active.extended.advlist.features.settings.forms.settingslist.rowmode;

import com.google.common.collect.Maps;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.HasValue;
import com.google.inject.Inject;
import com.google.inject.assistedinject.Assisted;
import com.google.inject.name.Named;

import java.util.List;
import java.util.Map;

import ru.weldalix.core.client.mvp.BasicPresenter;
import ru.weldalix.core.client.validation.NotEmptyValidator;
import ru.weldalix.core.client.validation.Processor;
import ru.weldalix.core.client.widgets.HasValueOrThrow;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.AdvlistActionFactory;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.features.settings.forms.settingslist.AdvlistSettingsListCellController;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.features.settings.forms.settingslist.AdvlistSettingsListDisplay;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.features.settings.forms.settingslist.EnableApplyAdvlistSettingsEvent;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.features.settings.forms.settingslist.cells.AdvlistSettingsListCellContext;
import ru.weldalix.objectlist.shared.advlist.AdvlistSettingsClient;

public class AdvlistSettingsListRowModeController extends BasicPresenter<AdvlistSettingsListDisplay>
        implements EditAdvlistSettingsFromListEventHandler, SaveAdvlistSettingsFromListEventHandler
{
    @Inject
    private Processor validation;
    @Inject
    private NotEmptyValidator notEmptyValidator;
    @Inject
    @Named("advlistSettingsEditMode")
    private List<AdvlistSettingsListCellController> editModeControllers;
    @Inject
    @Named("advlistSettingsViewMode")
    private List<AdvlistSettingsListCellController> viewModeControllers;
    @Inject
    private AdvlistActionFactory actionFactory;

    /**
     * Holds one validation unit per settings id in edit mode; growing from empty to one entry
     * disables apply, and shrinking back to empty enables it.
     */
    private final Map<Long, Processor.ValidationUnit<String>> validationUnits = Maps.newHashMap();
    private final AdvlistSettingsListRowModeContext context;
    private final AdvlistSettingsListCellContext cellContext;

    @Inject
    public AdvlistSettingsListRowModeController(@Assisted AdvlistSettingsListRowModeContext context, EventBus eventBus)
    {
        super(context.getDisplay(), eventBus);
        this.context = context;
        // The cell context starts with whatever default id the context holds now; updateRow
        // refreshes it before each fill, so later calls to setCurrentDefaultSettingsId are picked
        // up.
        cellContext = new AdvlistSettingsListCellContext(null, display.getTable(), "",
                context.getCurrentDefaultSettingsId());
    }

    @Override
    public void onEdit(EditAdvlistSettingsFromListEvent event)
    {
        AdvlistSettingsClient settings = event.getAdvlistSettings();
        updateRow(editModeControllers, settings);
        validateSettingsOnEdit(settings);
        context.getSettingsInEditMode().add(settings.getId());
    }

    @Override
    public void onSave(SaveAdvlistSettingsFromListEvent event)
    {
        // Goes on only when the processor's validation returns true; otherwise the row stays in
        // edit mode and nothing is queued.
        if (validation.validate())
        {
            AdvlistSettingsClient settings = event.getAdvlistSettings();
            // The title is read from the editor before the redraw because updateRow uses
            // settings.getTitle() as the row element id.
            updateSettingsTitle(settings);
            updateRow(viewModeControllers, settings);
            // The last argument is true only when the saved settings are the currently active
            // ones.
            context.getActions()
                    .put(settings.getId(), actionFactory.saveAdvlistSettingsAction(settings,
                            context.getObjectListContext(), context.getCurrentActiveSettingsId() == settings.getId()));
            unvalidateSettingsOnView(settings);
            context.getSettingsInEditMode().remove(settings.getId());
        }
    }

    @Override
    protected void onBind()
    {
        registerHandler(eventBus.addHandler(EditAdvlistSettingsFromListEvent.getType(), this));
        registerHandler(eventBus.addHandler(SaveAdvlistSettingsFromListEvent.getType(), this));
    }

    private void unvalidateSettingsOnView(AdvlistSettingsClient settings)
    {
        validation.unregister(validationUnits.get(settings.getId()));
        validationUnits.remove(settings.getId());
        if (validationUnits.isEmpty())
        {
            eventBus.fireEvent(new EnableApplyAdvlistSettingsEvent(true));
        }
    }

    private void updateRow(List<AdvlistSettingsListCellController> modeControllers, AdvlistSettingsClient settings)
    {
        cellContext.setCurrentDefaultSettingsId(context.getCurrentDefaultSettingsId());
        // The id must be in the display's index map; a missing id unboxes null and throws
        // NullPointerException.
        int row = display.getIndexes().get(settings.getId());
        // Each controller fills the column equal to its list position, and null entries leave that
        // column untouched: for [A, null, C], A fills column 0 and C fills column 2.
        for (int i = 0; i < modeControllers.size(); i++)
        {
            AdvlistSettingsListCellController controller = modeControllers.get(i);
            if (controller != null)
            {
                controller.fillCell(cellContext, settings, row, i);
            }
        }
        display.getTable().getRowFormatter().getElement(row).setId(settings.getTitle());
    }

    private void updateSettingsTitle(AdvlistSettingsClient settings)
    {
        int row = display.getIndexes().get(settings.getId());
        // Expects column 1 to hold a FlowPanel whose first child is the title editor.
        FlowPanel panel = (FlowPanel)display.getTable().getWidget(row, 1);
        @SuppressWarnings("unchecked")
        HasValue<String> titleWidget = (HasValue<String>)panel.getWidget(0);
        settings.setTitle(titleWidget.getValue());
    }

    private void validateSettingsOnEdit(AdvlistSettingsClient settings)
    {
        int row = display.getIndexes().get(settings.getId());
        FlowPanel panel = (FlowPanel)display.getTable().getWidget(row, 1);
        @SuppressWarnings("unchecked")
        HasValueOrThrow<String> titleWidget = (HasValueOrThrow<String>)panel.getWidget(0);
        validationUnits.put(settings.getId(), validation.validate(titleWidget, notEmptyValidator));
        // Fires only when the first unit appears: editing a second row while one is already open
        // makes the size 2 and fires nothing.
        if (validationUnits.size() == 1)
        {
            eventBus.fireEvent(new EnableApplyAdvlistSettingsEvent(false));
        }
    }
}
