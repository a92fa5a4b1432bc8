/*
 * Edits the time periods of one day of the item held in the day object's "serviceTime" property.
 * The subclass's bind step calls onBind with its property names, which shows each stored period of
 * that day as a row with a time-period widget and a delete icon. It records rows in periodWidgets
 * and deleted uuids in removedUUIDs, so it must run before onApply. onApply reads the rows and
 * passes them to validate, which checks each row locally and then against a freshly loaded copy of
 * the item. On success it saves the other days' periods plus the edited ones with the status
 * state, then notifies the callback, fires an update event and unbinds. Subclasses supply the
 * property names, caption, failure message and a hook that runs before the save.
 */
package ru.weldalix.metainfoadmin.client.catalog.impl.servicetime.period;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.IsWidget;
import com.google.gwt.user.client.ui.VerticalPanel;
import com.google.inject.Provider;
import com.google.inject.assistedinject.Assisted;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;
import javax.inject.Inject;

import ru.weldalix.common.shared.utils.MapProperties;
import ru.weldalix.core.client.common.Dialogs;
import ru.weldalix.core.client.common.ObjectService;
import ru.weldalix.core.client.forms.FormBasePresenter;
import ru.weldalix.core.client.forms.FormDisplay;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.mvp.SafeBasicCallback;
import ru.weldalix.core.client.utils.FormUtils;
import ru.weldalix.core.client.widgets.TimePeriodWidget;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.criteria.DtoCriteria;
import ru.weldalix.core.shared.dispatch.GetDtObjectListResponse;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.dto.SimpleDtObject;
import ru.weldalix.core.shared.filters.Filters;
import ru.weldalix.core.shared.utils.CommonUtils;
import ru.weldalix.metainfoadmin.client.catalog.impl.servicetime.ServiceTimeMessages;
import ru.weldalix.metainfoadmin.client.catalog.impl.servicetime.TimePeriodUtils;
import ru.weldalix.metainfoadmin.client.catalog.item.CatalogItemUpdatedEvent;

/**
 * Basic presenter for service time period editors
 */
public abstract class EditServiceTimePeriodFormPresenterBase extends FormBasePresenter<FormDisplay>
{
    /**
     * Type for saving uuid with period
     */
    protected static class PeriodPanel extends HorizontalPanel
    {
        /**
         * Widget of the row; onApply and validate read its start and end from here.
         */
        TimePeriodWidget timePeriodWidget;
        /**
         * Uuid of the stored period this row edits, copied onto the rebuilt period in onApply and
         * recorded in removedUUIDs on delete.
         */
        String uuid;

        PeriodPanel(TimePeriodWidget timePeriodWidget, String uuid)
        {
            this.timePeriodWidget = timePeriodWidget;
            this.uuid = uuid;
        }
    }

    @Inject
    protected ServiceTimeMessages messages;
    @Inject
    ObjectService objectService;
    @Inject
    Dialogs dialogs;
    @Inject
    FormUtils formUtils;
    @Inject
    Provider<TimePeriodWidget> timePeriodWidget;

    /**
     * Dto object of service time catalog item
     */
    protected DtObject catalogItem;

    /**
     * Object which contains info about day
     */
    DtObject day;

    /**
     * Uuids of removed by user periods
     */
    Set<String> removedUUIDs = new HashSet<>();

    /**
     * Receives the saved item after a successful edit, before the update event is fired.
     */
    AsyncCallback<DtObject> callback;
    /**
     * Keyed by the row's delete icon so the click handler can find its row from the event source.
     * Insertion order keeps the first value as the top row, whose margins are reset after a
     * delete.
     */
    Map<IsWidget, PeriodPanel> periodWidgets = new LinkedHashMap<>();
    /**
     * Written as the "status" property in the same edit as the periods.
     */
    String state;

    public EditServiceTimePeriodFormPresenterBase(@Assisted DtObject object, @Assisted AsyncCallback<DtObject> callback,
            @Assisted String state, FormDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
        this.day = object;
        this.callback = callback;
        this.state = state;
        // The item is taken from the day object here, but validate later replaces it with a copy
        // reloaded from the server.
        this.catalogItem = (DtObject)object.getProperty("serviceTime");
    }

    @Override
    public void onApply()
    {
        // Each row becomes a new object with the row's uuid and the day key copied from day. It
        // uses literal "startTime"/"endTime" names, not the names passed to onBind.
        Set<DtObject> editPeriods = new HashSet<>();
        for (PeriodPanel periodPanel : periodWidgets.values())
        {
            SimpleDtObject period = new SimpleDtObject();
            period.setUUID(periodPanel.uuid);
            period.setProperty(getDayComparisionProperty(), day.getProperty(getDayComparisionProperty()));
            period.setProperty("startTime", periodPanel.timePeriodWidget.getStart());
            period.setProperty("endTime", periodPanel.timePeriodWidget.getEnd());
            editPeriods.add(period);
        }

        validate(editPeriods, new BasicCallback<Boolean>(this.getDisplay())
        {
            @Override
            protected void handleSuccess(Boolean value)
            {
                if (value.booleanValue())
                {
                    // Keeps only other days' periods from the item validate just reloaded. The
                    // current day's stored periods are dropped, so deleted rows vanish and edited
                    // rows take their place.
                    Set<DtObject> resultPeriods = getPeriods(true, null);
                    resultPeriods.addAll(editPeriods);
                    // Can add some checks and tasks in descendants
                    beforePeriodsEdit(resultPeriods);
                    MapProperties properties = new MapProperties();
                    properties.setProperty(getPeriodsProperty(), resultPeriods);
                    properties.setProperty("status", state);
                    // Only after the save succeeds are the callback, the event and unbind run, in
                    // that order. If the save fails, the form stays bound.
                    objectService.editObjectWithoutPrepare(catalogItem, properties, new BasicCallback<DtObject>()
                    {
                        @Override
                        protected void handleSuccess(DtObject value)
                        {
                            callback.onSuccess(value);
                            eventBus.fireEvent(new CatalogItemUpdatedEvent(value));
                            unbind();
                        }
                    });
                }
                else
                {
                    // Reached when a row has start not before end, or when a row overlaps another
                    // period of the day.
                    dialogs.error(getValidationFailedMessage());
                }
            }

        });
    }

    /**
     * Executed before editObjectWithoutPrepare and can do some checks and tasks
     */
    protected abstract void beforePeriodsEdit(Collection<DtObject> periods);

    /**
     * Name of the property whose value identifies the day; periods whose value equals the day's
     * value belong to it.
     */
    protected abstract String getDayComparisionProperty();

    protected abstract String getFormCaption();

    /**
     * Returns periods of day. Also if do not add some periods to set, it will not store them. Useful for deleting
     *
     * @param otherDays
     *            True if we need get periods except of current day
     * @param exclude
     *            Periods to exclude
     */
    protected Set<DtObject> getPeriods(boolean otherDays, @Nullable Set<DtObject> exclude)
    {
        Set<DtObject> resultPeriods = new HashSet<>();
        // A missing periods property yields an empty set rather than an error.
        Collection<DtObject> periods = (Collection<DtObject>)catalogItem.getProperty(getPeriodsProperty());
        if (periods != null)
        {
            for (DtObject period : periods)
            {
                if (exclude != null && exclude.contains(period))
                {
                    continue;
                }
                // The day's own value is the receiver of equals, so a day without this property
                // throws NullPointerException here.
                boolean currentDay = day.getProperty(getDayComparisionProperty()).equals(
                        period.getProperty(getDayComparisionProperty()));
                // With otherDays true a period from a different day is kept; with false only
                // periods of the current day are kept.
                if (otherDays ? !currentDay : currentDay)
                {
                    resultPeriods.add(period);
                }
            }
        }
        return resultPeriods;
    }

    protected abstract String getPeriodsProperty();

    /**
     * Selects the catalog item by its own UUID, used to reload it before the overlap check.
     */
    protected DtoCriteria getServiceTimeCriteria()
    {
        DtoCriteria criteria = new DtoCriteria(Constants.ServiceTimeCatalog.ITEM_FQN);
        criteria.addFilters(Filters.eq("UUID", catalogItem.getUUID()));
        return criteria;
    }

    protected abstract String getValidationFailedMessage();

    /**
     * Sorts the list held on catalogItem in place by the start-time property, so rows appear in
     * start order. removedUUIDs is cleared so deletions from an earlier binding do not leak into
     * validation.
     */
    protected void onBind(String dayComparisionProperty, String periodsProperty, String startTimeProperty,
            String endTimeProperty)
    {
        getDisplay().setCaptionText(getFormCaption());

        VerticalPanel vertical = new VerticalPanel();

        List<DtObject> periods = (List<DtObject>)catalogItem.getProperty(periodsProperty);

        removedUUIDs.clear();
        if (periods != null)
        {
            Collections.sort(periods, CommonUtils.<DtObject, Long>getDtObjectComparator(startTimeProperty, false));
            for (DtObject period : periods)
            {
                processPeriod(dayComparisionProperty, startTimeProperty, endTimeProperty, vertical, period);
            }
        }
        // Adds a placeholder only when no row of this day was added.
        addPeriodsStub(vertical);
        
        getDisplay().setContent(vertical);

        // Base binding runs after the content is set, and the form wrapping runs after that.
        super.onBind();
        formUtils.wrapFormContent(getDisplay());
    }

    /**
     * Two stages. A local pass fails on any row whose start is not before its end. Then the item
     * is reloaded and each edited row is checked against the day's other periods.
     */
    protected void validate(final Set<DtObject> editPeriods, final AsyncCallback<Boolean> callback)
    {
        for (PeriodPanel periodPanel : periodWidgets.values())
        {
            // Equal bounds also fail: a row from 3600000 to 3600000 reports false without any
            // server call.
            if (periodPanel.timePeriodWidget.getStart() >= periodPanel.timePeriodWidget.getEnd())
            {
                callback.onSuccess(false);
                return;
            }

        }
        objectService.getDtObjectListResponse(getServiceTimeCriteria(),
                new SafeBasicCallback<GetDtObjectListResponse>(getDisplay())
        {
            @Override
            protected void handleSuccess(GetDtObjectListResponse result)
            {
                if (!result.getObjects().isEmpty())
                {
                    // Replaces the shared field, so onApply's later getPeriods call reads the
                    // reloaded periods too.
                    catalogItem = result.getObjects().get(0);
                    // Stored periods of this day, minus those in editPeriods, plus the edited
                    // ones, form the set each edited row is compared with.
                    Set<DtObject> periodObjects = getPeriods(false, editPeriods);
                    periodObjects.addAll(editPeriods);
                    // check for collisions with other periods of this day
                    for (DtObject editObject : editPeriods)
                    {
                        final Long editObjectStartDate = (Long)editObject.getProperty("startTime");
                        final Long editObjectEndDate = (Long)editObject.getProperty("endTime");

                        for (final DtObject period : periodObjects)
                        {
                            // A row is not compared with itself, nor with periods the user deleted
                            // on this form.
                            if (!editObject.getUUID().equals(period.getUUID())
                                    && !removedUUIDs.contains(period.getUUID()))
                            {
                                final Long periodStartDate = (Long)period
                                        .getProperty("startTime");
                                final Long periodEndDate = (Long)period.getProperty("endTime");
                                // Periods lacking a start or end are ignored. Otherwise any of the
                                // three TimePeriodUtils tests counts as a collision and stops the
                                // check at once.
                                if ((periodStartDate != null)
                                        && (periodEndDate != null)
                                        && (TimePeriodUtils.startInside(editObjectStartDate, periodStartDate,
                                                periodEndDate)
                                                || TimePeriodUtils.endInside(editObjectEndDate, periodStartDate,
                                                        periodEndDate) || TimePeriodUtils.cover(editObjectStartDate,
                                                        editObjectEndDate, periodStartDate, periodEndDate)))
                                {
                                    callback.onSuccess(false);
                                    return;
                                }
                            }
                        }
                    }

                    callback.onSuccess(true);
                }
            }
        });
    }

    private void addPeriodsStub(VerticalPanel vertical)
    {
        // Placeholder is added only when the panel holds no children, both at bind time and after
        // the last row is deleted.
        if (!vertical.iterator().hasNext())
        {
            FlowPanel stub = new FlowPanel();
            stub.setStyleName(WidgetResources.INSTANCE.form().timePeriodsStub());
            vertical.add(stub);
        }
    }

    /**
     * Builds one row; periods of another day or missing either time are skipped and get no row.
     */
    private void processPeriod(String dayComparisionProperty, String startTimeProperty, String endTimeProperty,
            VerticalPanel vertical, DtObject period)
    {
        // Show only the periods for particular dates
        if (!day.getProperty(dayComparisionProperty).equals(period.getProperty(dayComparisionProperty)))
        {
            return;
        }
        Long startTime = (Long)period.getProperty(startTimeProperty);
        Long endTime = (Long)period.getProperty(endTimeProperty);
        if (startTime == null || endTime == null)
        {
            return;
        }

        final TimePeriodWidget periodWidget = timePeriodWidget.get();
        periodWidget.setValue(startTime, endTime);
        Image img = new Image(WidgetResources.INSTANCE.eRedCross());
        img.addStyleName(WidgetResources.INSTANCE.form().timePeriodDelete());

        img.addClickHandler(new ClickHandler()
        {
            @Override
            public void onClick(ClickEvent event)
            {
                // The event source is the clicked image, which is the map key; a missing entry
                // means nothing is removed.
                PeriodPanel panel = periodWidgets.get(event.getSource());
                if (panel != null)
                {
                    vertical.remove(panel);
                    periodWidgets.remove(event.getSource());
                    removedUUIDs.add(panel.uuid);
                    // After removal the new top row, if any, gets first-row margins.
                    if (periodWidgets.values().iterator().hasNext())
                    {
                        formUtils.setTimePeriodMargins(periodWidgets.values().iterator().next(), true);
                    }
                    addPeriodsStub(vertical);
                }
            }
        });

        img.ensureDebugId("delPeriodImg-" + period.getUUID());

        // The row's uuid comes from the "UUID" property, while the debug id uses getUUID().
        PeriodPanel horizontal = new PeriodPanel(periodWidget, (String)period.getProperty("UUID"));
        horizontal.add(periodWidget);
        horizontal.add(img);

        // True only for the first row added to the panel.
        formUtils.setTimePeriodMargins(horizontal, !vertical.iterator().hasNext());

        vertical.add(horizontal);

        // Registered after the row is on screen, keyed by the icon the click handler receives.
        periodWidgets.put(img, horizontal);
    }

}
