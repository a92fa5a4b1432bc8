/*
 * Returns a DateTimeInterval example of 24 hours, ignoring both the attribute and the raw example
 * text.
 */
package ru.weldalix.core.client.attr.presentation.examplevalue;

import com.google.inject.Singleton;

import ru.weldalix.common.shared.utils.DateTimeInterval;
import ru.weldalix.core.client.attr.presentation.AttributePrsGinModule;
import ru.weldalix.metainfo.shared.Constants;
import ru.weldalix.metainfo.shared.elements.Attribute;

/**
 * Fabric for generate DateTimeInterval.
 * 
 * @param <P> Type for presentation
 */
@Singleton
public class ExampleValueFactoryDateTimeInterval<P extends AttributePrsGinModule.Prs> extends ExampleValueFactoryImpl<DateTimeInterval, P>
{
    /**
     * @see ru.weldalix.core.client.attr.presentation.examplevalue.ExampleValueFactoryImpl#create(ru.weldalix.metainfo.shared.elements.Attribute,
     *      String)
     */
    @Override
    public DateTimeInterval create(Attribute attribute, String rawDefValue)
    {
        // A new object is built on every call, and rawDefValue is never parsed, so a configured
        // example text has no effect on this presentation.
        return new DateTimeInterval(24L, Constants.DateTimeIntervalAttributeType.Interval.HOUR);
    }
}
