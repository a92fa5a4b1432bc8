/*
 * Single-selection list holding every date-time interval value, with no empty row. A null value is
 * ignored instead of clearing the selection.
 */
package ru.weldalix.core.client.widgets.select2.single;

import com.google.gwt.view.client.SingleSelectionModel;

import ru.weldalix.core.client.widgets.select.SelectItem;
import ru.weldalix.core.client.widgets.select.search.nosearch.NoSearch;
import ru.weldalix.core.client.widgets.select2.AbstractSelectList;
import ru.weldalix.metainfo.shared.Constants;

public class DateTimeIntervalValueSelectList
        extends SingleSelectList<Constants.DateTimeIntervalAttributeType.Interval, NoSearch>
{
    @Override
    public AbstractSelectList<Constants.DateTimeIntervalAttributeType.Interval, Constants.DateTimeIntervalAttributeType.Interval, String, NoSearch, SingleSelectionModel<SelectItem>> bind()
    {
        super.bind();
        // The empty option is turned off and the rows are filled only after super.bind has run.
        setHasEmptyOption(false);
        fillItems();
        return this;
    }

    @Override
    public void setValue(Constants.DateTimeIntervalAttributeType.Interval value, boolean fireEvents)
    {
        // Returns early, so the current interval stays selected.
        if (value == null)
        {
            return;
        }
        super.setValue(value, fireEvents);
    }

    private void fillItems()
    {
        addItems(Constants.DateTimeIntervalAttributeType.Interval.values());
    }
}
