/*
 * Presents the content of one service-time catalog item as two tables: weekly periods and
 * exclusion dates. In onBind, each table gets a data provider limited to this item, plus its
 * captions and columns. The exclusion table also gets a toolbar with an add button, and the
 * presenter starts listening for EditServiceTimeEvent. Every command is handed refreshCallback, so
 * after a command succeeds both tables and the toolbar reload through refreshDisplay. onEdit
 * decides which state an edit should proceed in. It takes the item's status and whether any
 * service calls use this schedule.
 */
package ru.weldalix.metainfoadmin.client.catalog.item.impl.servicetime;

import com.google.common.base.Function;
import com.google.gwt.event.shared.EventBus;
import com.google.inject.assistedinject.Assisted;

import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import ru.weldalix.common.client.utils.OnStartCallback;
import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.client.StateConstants;
import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.common.Dialog;
import ru.weldalix.core.client.common.DialogCallback;
import ru.weldalix.core.client.common.Dialogs;
import ru.weldalix.core.client.common.ObjectService;
import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.core.client.content.toolbar.display.ToolBarDisplayMediator;
import ru.weldalix.core.client.content.toolbar.display.buttons.ButtonPresenter;
import ru.weldalix.core.client.content.toolbar.display.factories.ButtonFactory;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.mvp.OnStartBasicCallback;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.State;
import ru.weldalix.core.shared.criteria.DtoCriteria;
import ru.weldalix.core.shared.dispatch.GetDtObjectListResponse;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.filters.Filters;
import ru.weldalix.metainfoadmin.client.catalog.impl.servicetime.EditServiceTimeEvent;
import ru.weldalix.metainfoadmin.client.catalog.impl.servicetime.EditServiceTimeHandler;
import ru.weldalix.metainfoadmin.client.catalog.impl.servicetime.ServiceTimeMessages;
import ru.weldalix.metainfoadmin.client.catalog.impl.servicetime.columns.ServiceTimeColumnFactory;
import ru.weldalix.metainfoadmin.client.catalog.item.CatalogItemContentPresenter;
import ru.weldalix.metainfoadmin.client.catalog.item.impl.servicetime.dateprovider.ServiceTimeItemDataProviderGinModule;

/**
 * Представитель списков периодов и исключений графика работы
 */
public class ServiceTimeItemContentPresenter
        extends CatalogItemContentPresenter<ServiceTimeItemContext, ServiceTimeItemContentDisplay>
                implements EditServiceTimeHandler
{
    /**
     * Property keys for the text columns; PERIOD_TITLES is used by both the period table and the
     * exclusion table.
     */
    public static final String DAY_OF_WEEK_TITLE = "dayOfWeekTitle";
    public static final String DATE_TITLE        = "dateTitle";
    public static final String PERIOD_TITLES     = "periodTitles";

    /**
     * Builds the exclusion-table data provider, whose rows are entries mapping a date to its list
     * of period titles; the period factory below yields DayOfWeek rows instead.
     */
    @Inject
    ServiceTimeItemDataProviderGinModule.ServiceTimeItemDataProviderFactory<Map.Entry<Date, List<String>>> exclusionDataProviderFactory;
    @Inject
    ServiceTimeItemDataProviderGinModule.ServiceTimeItemDataProviderFactory<DayOfWeek> periodDataProviderFactory;
    @Inject
    ServiceTimeMessages messages;
    @Inject
    CommonMessages cmessages;
    @Inject
    ObjectService objectService;
    @Inject
    Dialogs dialogs;
    @Inject
    ServiceTimeColumnFactory columnFactory;
    @Inject
    ButtonFactory buttonFactory;
    @Inject
    StateConstants stateConstants;
    /**
     * Created in the constructor from the display's exclusion toolbar, filled and bound in
     * initToolBar, and refreshed with the current item in refreshDisplay.
     */
    private final ToolBarDisplayMediator<DtObject> exclusionToolBar;

    /**
     * Shared by the toolbar button and every image column through CommandParam; when a command
     * succeeds it reloads the tables and toolbar via refreshDisplay.
     */
    OnStartCallback<DtObject> refreshCallback = new OnStartBasicCallback<DtObject>(getDisplay())
    {
        @Override
        protected void handleSuccess(DtObject params)
        {
            refreshDisplay();
        }
    };

    /**
     * Конструктор с проставлением всех зависимостей модуля
     */
    @Inject
    public ServiceTimeItemContentPresenter(ServiceTimeItemContentDisplay display, EventBus eventBus,
            @Assisted ServiceTimeItemContext context)
    {
        super(display, eventBus, context);
        // Must be built here because the field is final and needs the display passed to super.
        exclusionToolBar = new ToolBarDisplayMediator<DtObject>(getDisplay().getExclusionToolBar());
    }

    @Override
    public void onEdit(EditServiceTimeEvent event)
    {
        // The status property is compared case-insensitively with State names, so "DRAFT" and
        // "draft" match alike.
        final String currentState = event.getServiceTime().getProperty("status");
        // A draft can be edited directly, so the callback gets the unchanged status at once.
        if (State.draft.name().equalsIgnoreCase(currentState))
        {
            event.getCallback().onSuccess(currentState);
            return;
        }
        // Old versions cannot be edited: an error naming the localized "old" state is shown and
        // the event callback is not called.
        if (State.old.name().equalsIgnoreCase(currentState))
        {
            dialogs.error(messages.oldVersionEditDeny(stateConstants.states().get(State.old.name())));
            return;
        }
        // For any other status, find the service calls whose serviceTime attribute points at this
        // item, loading only titles and at most 20 of them.
        DtoCriteria criteria = new DtoCriteria(Constants.ServiceCall.FQN);
        criteria.addFilters(Filters.eq("serviceTime", event.getServiceTime().getUUID()));
        criteria.setProperties("title");
        criteria.setMaxResults(20);
        objectService.getDtObjectListResponse(criteria,
                new BasicCallback<GetDtObjectListResponse>(getDisplay())
                {

                    @Override
                    protected void handleSuccess(GetDtObjectListResponse serviceCallResult)
                    {
                        final List<DtObject> serviceCalls = serviceCallResult.getObjects();
                        // If the schedule is in use, the user is asked to confirm and shown the
                        // titles. Only the Yes branch calls back, and it passes the draft state
                        // name. If no service call uses it, the callback gets the current status.
                        if (!serviceCalls.isEmpty())
                        {
                            // Titles are joined with ", ", so two calls titled A and B give "A,
                            // B".
                            String serviceCallTitles = StringUtilities.join(
                                    CollectionUtils.transform(serviceCalls, new Function<DtObject, String>()
                            {

                                @Override
                                public String apply(DtObject input)
                                {
                                    return input.getTitle();
                                }
                            }), ", ");
                            dialogs.question(messages.confirmEditServiceTime(),
                                    messages.editServiceTime(event.getServiceTime().getTitle(), serviceCallTitles),
                                    new DialogCallback()
                                    {
                                        @Override
                                        protected void onYes(Dialog dialog)
                                        {
                                            dialog.hide();
                                            event.getCallback().onSuccess(State.draft.name());
                                        }
                                    });
                        }
                        else
                            event.getCallback().onSuccess(currentState);
                    }
                });
    }

    /**
     * Reloads the tables, then refreshes the toolbar with the current catalog item so button state
     * follows the item.
     */
    @Override
    public void refreshDisplay()
    {
        getDisplay().refresh();
        exclusionToolBar.refresh(context.getCatalogItem());

    }

    /**
     * Adds a single "add" button that runs the addExclusionDate command on this item with
     * refreshCallback, and binds the toolbar only after the button is added.
     */
    protected void initToolBar()
    {
        CommandParam<DtObject, DtObject> param = new CommandParam<DtObject, DtObject>(context.getCatalogItem(),
                refreshCallback);
        exclusionToolBar.add((ButtonPresenter<DtObject>)buttonFactory.create("add", messages.addExclusionDate(),
                "addExclusionDate", param));
        exclusionToolBar.bind();
    }

    /**
     * Data providers are set up before the columns, toolbar and edit handler. Both use criteria
     * that select only this item.
     */
    @Override
    protected void onBind()
    {
        getDisplay().initPeriodDataProvider(getCatalogItemCriteria(), periodDataProviderFactory.create(context));
        getDisplay().initExclusionDataProvider(getCatalogItemCriteria(),
                exclusionDataProviderFactory.create(context));
        initDisplay();
        initToolBar();
        registerHandler(eventBus.addHandler(EditServiceTimeEvent.getType(), this));
    }

    @Override
    protected void onUnbind()
    {
    }

    /**
     * Criteria on the item's own metainfo class filtered by its UUID, so the providers load just
     * this one record.
     */
    private DtoCriteria getCatalogItemCriteria()
    {
        DtoCriteria criteria = new DtoCriteria(context.getCatalogItem().getMetainfo());
        criteria.addFilters(Filters.eq("UUID", context.getCatalogItem().getUUID()));
        return criteria;
    }

    /**
     * Columns appear in the order they are added. Image columns have an empty header and run the
     * named command on this item with refreshCallback.
     */
    private void initDisplay()
    {
        getDisplay().setPeriodCaption(messages.servicetimePeriods());
        getDisplay().setExclusionCaption(messages.servicetimeExclusions());
        CommandParam<DtObject, DtObject> param = new CommandParam<DtObject, DtObject>(context.getCatalogItem(),
                refreshCallback);
        getDisplay().addPeriodColumn(columnFactory.createTextColumn(DAY_OF_WEEK_TITLE), messages.dayOfWeek());
        getDisplay().addPeriodColumn(columnFactory.createTextColumn(PERIOD_TITLES), messages.periods());
        getDisplay().addPeriodColumn(columnFactory.createImageColumn("addPeriod", param), "");
        getDisplay().addPeriodColumn(columnFactory.createImageColumn("editPeriod", param), "");
        getDisplay().addExclusionColumn(columnFactory.createTextColumn(DATE_TITLE), cmessages.date());
        getDisplay().addExclusionColumn(columnFactory.createTextColumn(PERIOD_TITLES), messages.exclusionPeriod());
        getDisplay().addExclusionColumn(columnFactory.createImageColumn("addExclusion", param), "");
        getDisplay().addExclusionColumn(columnFactory.createImageColumn("editExclusion", param), "");
        getDisplay().addExclusionColumn(columnFactory.createImageColumn("deleteExclusion", param), "");
    }

}
