/*
 * Builds each Interval's title by asking the injected DateTimeIntervalMessages for its suffix with
 * the fixed count PLURAL; messages is field-injected, so apply works only after injection has run.
 */
package ru.weldalix.core.client.widgets.select2.extractor;

import javax.inject.Inject;

import ru.weldalix.core.client.common.DateTimeIntervalMessages;
import ru.weldalix.metainfo.shared.Constants.DateTimeIntervalAttributeType.Interval;

public class SelectListTitleExtractorIntervalImpl implements SelectListTitleExtractor<Interval>
{
    @Inject
    DateTimeIntervalMessages messages;

    private static final int PLURAL = 10;

    @Override
    public String apply(Interval input)
    {
        return messages.suffix(PLURAL, input);
    }

}
