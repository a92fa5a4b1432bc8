/*
 * Uses the Interval constant's name() as its option code, keeping the code independent of any
 * translated title.
 */
package ru.weldalix.core.client.widgets.select2.extractor;

import ru.weldalix.metainfo.shared.Constants.DateTimeIntervalAttributeType.Interval;

public class SelectListCodeExtractorIntervalImpl implements SelectListCodeExtractor<Interval>
{
    @Override
    public String apply(Interval input)
    {
        return input.name();
    }

}
