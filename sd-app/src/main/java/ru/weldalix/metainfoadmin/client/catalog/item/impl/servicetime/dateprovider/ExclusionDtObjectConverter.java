/*
 * Turns one exclusion date and its list of time strings into a table row DtObject. The row holds a
 * formatted date title, the raw date, the catalog item taken from the context, and a comma-joined
 * title of the periods.
 */
package ru.weldalix.metainfoadmin.client.catalog.item.impl.servicetime.dateprovider;

import com.google.inject.Inject;
import com.google.inject.assistedinject.Assisted;

import java.util.Date;
import java.util.List;
import java.util.Map;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.shared.common.Formatters;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfoadmin.client.catalog.item.impl.servicetime.ServiceTimeItemContext;

/**
 * Конвертер пар вида (Date, List<"время исключения">) в {@link DtObject}
 */
public class ExclusionDtObjectConverter extends ServiceTimeItemDtObjectConverter<Map.Entry<Date, List<String>>>
{
    @Inject
    Formatters formatters;

    @Inject
    public ExclusionDtObjectConverter(@Assisted ServiceTimeItemContext context)
    {
        super(context);
    }

    @Override
    protected void fillProperties(DtObject result, Map.Entry<Date, List<String>> input)
    {
        Date exclusionDate = input.getKey();
        List<String> dayPeriods = input.getValue();

        // dateTitle is the formatted text that is shown, while exclusionDate keeps the raw Date
        // for later use.
        result.setProperty("dateTitle", formatters.formatDate(exclusionDate));
        result.setProperty("serviceTime", context.getCatalogItem());
        result.setProperty("exclusionDate", exclusionDate);
        // A null list gives an empty title. For example, ["a", "b"] becomes "a, b".
        result.setProperty("periodTitles", dayPeriods != null ? StringUtilities.join(dayPeriods, ", ") : "");
    }
}
