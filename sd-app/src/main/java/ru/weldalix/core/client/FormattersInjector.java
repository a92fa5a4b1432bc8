/*
 * A GIN injector that exposes one Provider per formatter. The named Formatter providers draw on
 * the bindings in FormattersGinModule, each selected by the FormatterCode string on its method.
 * The last three providers return concrete formatter types and carry no name.
 */
package ru.weldalix.core.client;

import com.google.gwt.inject.client.GinModules;
import com.google.gwt.inject.client.Ginjector;

import javax.inject.Named;
import javax.inject.Provider;

import ru.weldalix.core.client.formatters.LicensingFormatter;
import ru.weldalix.core.client.formatters.MetaClassFormatter;
import ru.weldalix.core.shared.attr.Formatter;
import ru.weldalix.core.shared.attr.formatters.StateFormatter;

/**
 * Links the injector to its module; GIN generates the implementation from these method
 * declarations.
 */
@GinModules(value = FormattersGinModule.class)
public interface FormattersInjector extends Ginjector
{
    /**
     * Each value must equal, character for character, a name bound in FormattersGinModule.
     */
    interface FormatterCode
    {
        String AGGREGATE = "aggregateFormatter";
        String BOLINK = "boLinkFormatter";
        String BOLINKS = "boLinksFormatter";
        String CASELIST = "caseListFormatter";
        String COLORTEXT = "colorTextFormatter";
        String DATE = "dateFormatter";
        String DATETIME = "dateTimeFormatter";
        String DATETIME_WITH_SECONDS = "dateTimeWithSecondsFormatter";
        String DATETIMEINTERVAL = "dateTimeIntervalFormatter";
        String STRING = "stringFormatter";
        String FILE_SIZE = "fileSizeFormatter";
        String HYPERLINK = "hyperlinkFormatter";
        String ONEZERO = "oneZeroFormatter";
        String YESNO = "yesNoFormatter";
        String UNKNOWN = "unknownTypeFormatter";
        String TIMER_STATUS = "timerStatusFormatter";
        String TIMER_DEADLINE_STATUS = "timerDeadlineStatusFormatter";
    }

    /**
     * Returning a Provider rather than a Formatter defers construction to each get call.
     */
    @Named(FormatterCode.AGGREGATE)
    Provider<Formatter> getAggregateFormatter();

    @Named(FormatterCode.BOLINK)
    Provider<Formatter> getBOLinkFormatter();

    @Named(FormatterCode.BOLINKS)
    Provider<Formatter> getBOLinksFormatter();

    @Named(FormatterCode.CASELIST)
    Provider<Formatter> getCaseListFormatter();

    @Named(FormatterCode.COLORTEXT)
    Provider<Formatter> getColorTextFormatter();

    @Named(FormatterCode.DATE)
    Provider<Formatter> getDateFormatter();

    @Named(FormatterCode.DATETIME)
    Provider<Formatter> getDateTimeFormatter();

    @Named(FormatterCode.DATETIME_WITH_SECONDS)
    Provider<Formatter> getDateTimeWithSecondsFormatter();

    @Named(FormatterCode.DATETIMEINTERVAL)
    Provider<Formatter> getDateTimeIntervalFormatter();

    @Named(FormatterCode.STRING)
    Provider<Formatter> getDefaultStringFormatter();

    @Named(FormatterCode.FILE_SIZE)
    Provider<Formatter> getFileSizeFormatter();

    @Named(FormatterCode.HYPERLINK)
    Provider<Formatter> getHyperLinkFormatter();

    @Named(FormatterCode.ONEZERO)
    Provider<Formatter> getOneZeroFormatter();

    @Named(FormatterCode.TIMER_DEADLINE_STATUS)
    Provider<Formatter> getTimerDeadLineStatusFormatter();

    @Named(FormatterCode.TIMER_STATUS)
    Provider<Formatter> getTimerStatusFormatter();

    @Named(FormatterCode.UNKNOWN)
    Provider<Formatter> getUnknownTypeFormatter();

    @Named(FormatterCode.YESNO)
    Provider<Formatter> getYesNoFormatter();

    /**
     * FormattersGinModule has no binding for these three types, so GIN resolves them from the
     * types themselves.
     */
    Provider<LicensingFormatter> licensingFormatter();

    Provider<MetaClassFormatter> metaClassFormatter();

    Provider<StateFormatter> stateFormatter();
}
