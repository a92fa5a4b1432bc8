/*
 * Lets the user pick a time of day from two drop-down lists, hours and minutes, and exposes it as
 * a Long number of milliseconds. The injector calls bind, which creates both lists and builds the
 * panel, and most methods use those lists, so bind has to run first. The hours list runs from 0 to
 * endHour. Choosing an hour refills the minutes list through a change handler: normal hours get
 * steps of interval minutes, and hour 24 gets only 00. The tab order covers the hours list first
 * and then the minutes list.
 */
package ru.weldalix.core.client.widgets;

import com.google.common.base.Preconditions;
import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.Focusable;
import com.google.gwt.user.client.ui.HasEnabled;
import com.google.gwt.user.client.ui.HasValue;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.Panel;
import com.google.inject.Inject;
import com.google.inject.Provider;

import ru.weldalix.core.client.forms.HasTabOrder;
import ru.weldalix.core.client.forms.TabOrderHelper;
import ru.weldalix.core.client.widgets.select.search.nosearch.NoSearch;
import ru.weldalix.core.client.widgets.select2.extractor.SelectListCodeExtractor;
import ru.weldalix.core.client.widgets.select2.extractor.SelectListTitleExtractor;
import ru.weldalix.core.client.widgets.select2.single.SingleSelectList;

public class TimeWidget extends Composite implements HasValue<Long>, HasEnabled, HasTabOrder
{
    /**
     * One instance serves as both code and title extractor for the minutes list, so each item's
     * code and label are the same text: 0 becomes "00" and any other minute its plain number, e.g.
     * 30 becomes "30".
     */
    private final static class MinutesExtractor
        implements SelectListCodeExtractor<Integer>, SelectListTitleExtractor<Integer>
    {
        @Override
        @edu.umd.cs.findbugs.annotations.SuppressWarnings("NP_PARAMETER_MUST_BE_NONNULL_BUT_MARKED_AS_NULLABLE")
        public String apply(Integer input)
        {
            Preconditions.checkNotNull(input);
            return input == 0 ? ZERO_MINUTES : String.valueOf(input);
        }
    }

    /**
     * Registered on the hours list in buildPanel, so every hour change rebuilds the minute choices
     * for the newly chosen hour.
     */
    private class MinutesForHourChanger implements ValueChangeHandler<Integer>
    {
        @Override
        public void onValueChange(ValueChangeEvent<Integer> event)
        {
            reloadMinutes(event.getValue());
        }
    }

    private static final String ZERO_MINUTES = "00";
    /**
     * With the default 15 minute step a normal hour offers minutes 0, 15, 30 and 45, while
     * END_DAY_HOUR is treated as the end of the day and gets only minute 0.
     */
    static int DEFAULT_INTERVAL = 15;
    static int END_DAY_HOUR = 24;
    /**
     * Default upper bound of the hours list, which includes it, so hours 0 to 23 are offered until
     * setEndHour changes it.
     */
    static int DEFAULT_END_HOUR = 23;

    /**
     * Starting tab index for updateTabOrder; getNextBaseTabIndex reserves two positions from here,
     * one per list.
     */
    private int baseTabindex = 1;
    private static MinutesExtractor MINUTES_EXTRACTOR = new MinutesExtractor();

    SingleSelectList<Integer, NoSearch> hours;
    SingleSelectList<Integer, NoSearch> minutes;

    Integer interval = DEFAULT_INTERVAL;
    Integer endHour = DEFAULT_END_HOUR;

    @Override
    public HandlerRegistration addValueChangeHandler(ValueChangeHandler<Long> handler)
    {
        return addHandler(handler, ValueChangeEvent.getType());
    }

    /**
     * Runs as injection after construction. The widget has no content until initWidget is called
     * here, and a Composite accepts initWidget only once.
     */
    @Inject
    public void bind(Provider<SingleSelectList<Integer, NoSearch>> selectListProvider)
    {
        hours = selectListProvider.get();
        hours.bind();
        // The empty option is turned off on both lists, so neither offers a blank entry next to
        // its numbers.
        hours.setHasEmptyOption(false);
        minutes = selectListProvider.get();
        minutes.bind();
        minutes.setHasEmptyOption(false);
        initWidget(buildPanel());
    }

    @Override
    public int getBaseTabIndex()
    {
        return baseTabindex;
    }

    @Override
    public Focusable getFirstFocusElement()
    {
        return hours;
    }

    @Override
    public int getNextBaseTabIndex()
    {
        // Two indexes are taken, one per list, so with a base of 1 the next field starts at 3.
        return baseTabindex + 2;
    }

    @Override
    public Long getValue()
    {
        // Hours and minutes become milliseconds: hour 8 and minute 45 give 8 * 3600000 + 45 *
        // 60000 = 31500000.
        return 3600000L * hours.getValue() + 60000L * minutes.getValue();
    }

    @Override
    public boolean isEnabled()
    {
        return hours.isEnabled() && minutes.isEnabled();
    }

    @Override
    public void resetTabOrder()
    {
        TabOrderHelper.resetTabIndex(hours);
        TabOrderHelper.resetTabIndex(minutes);
    }

    @Override
    public void setBaseTabIndex(int baseTabIndex)
    {
        this.baseTabindex = baseTabIndex;
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        hours.setEnabled(enabled);
        minutes.setEnabled(enabled);
    }

    /**
     * Rebuilds the hours list as 0 to endHour inclusive. It clears the existing list, so bind must
     * have run.
     */
    public void setEndHour(Integer endHour)
    {
        this.endHour = endHour;
        reloadHours();
    }

    @Override
    public void setValue(Long value)
    {
        // Hours are set first with events on, so MinutesForHourChanger refills the minutes list
        // for that hour before the minute is chosen. For example, 5400000 ms gives hour 1 and (90
        // % 60) = 30 minutes. This overload raises no ValueChangeEvent on the widget itself.
        hours.setValue((int)(value / 3600000), true);
        minutes.setValue((int)(value / 60000) % 60, true);
    }

    @Override
    public void setValue(Long value, boolean fireEvents)
    {
        // The old value is read before the lists change, so the event fires only when the new
        // value differs from it.
        Long oldValue = getValue();
        setValue(value);
        if (fireEvents)
            ValueChangeEvent.fireIfNotEqual(this, oldValue, value);
    }

    @Override
    public void updateTabOrder()
    {
        // Each TabOrderHelper.setTabIndex call returns the index to continue from, so hours is
        // numbered before minutes, starting at baseTabindex.
        int currentTabIndex = baseTabindex;
        currentTabIndex = TabOrderHelper.setTabIndex(hours, currentTabIndex);
        currentTabIndex = TabOrderHelper.setTabIndex(minutes, currentTabIndex);
    }

    private Panel buildPanel()
    {
        Panel panel = new HorizontalPanel();
        // The form stylesheet is injected before its timeSeparator class name is put on the label.
        WidgetResources.INSTANCE.form().ensureInjected();
        reloadHours();
        panel.add(hours);
        Label separator = new Label(" : ");
        separator.addStyleName(WidgetResources.INSTANCE.form().timeSeparator());
        panel.add(separator);
        minutes.setCodeExtractor(MINUTES_EXTRACTOR);
        minutes.setTitleExtractor(MINUTES_EXTRACTOR);
        // The minutes list is filled for hour 0, the first entry of the hours list. The change
        // handler is attached only after both lists hold their items.
        reloadMinutes(0);
        hours.addValueChangeHandler(new MinutesForHourChanger());
        panel.add(minutes);
        return panel;
    }

    private int getInterval(int hour)
    {
        // Hour 24 ends the day, so its step is 60 and only minute 0 fits; any other hour uses
        // interval.
        return hour != END_DAY_HOUR ? interval : 60;
    }

    private void reloadHours()
    {
        hours.clear();
        for (int hour = 0; hour <= endHour; hour++)
            hours.addItem(hour);
    }

    private void reloadMinutes(int hour)
    {
        int intervalForHour = getInterval(hour);
        // Expected item count for the step: 60 / 15 = 4 for a normal hour and 60 / 60 = 1 for hour
        // 24.
        int newItemsCount = 60 / intervalForHour;

        // When the count already matches, the list is left as it is. Moving from hour 3 to hour 4
        // therefore keeps the selected minute, and only a switch to or from hour 24 rebuilds the
        // list.
        if (minutes.getItemCount() == newItemsCount)
        {
            return;
        }

        minutes.clear();
        // Adds 0 and each further step below 60, e.g. 0, 15, 30, 45.
        for (int minute = 0; minute < 60; minute += intervalForHour)
            minutes.addItem(minute);
    }
}
