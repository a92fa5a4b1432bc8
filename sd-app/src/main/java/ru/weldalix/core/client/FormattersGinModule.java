/*
 * Tells GIN which Formatter implementation to inject for each name. Every binding keys the
 * Formatter interface with a Names.named string and points it at one concrete class. The strings
 * repeat the FormatterCode constants of FormattersInjector by value, so a @Named lookup there
 * resolves only if the literal here matches exactly, and a misspelled name leaves that key
 * unbound. This module sets no scope on these bindings.
 */
package ru.weldalix.core.client;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.inject.name.Names;

import ru.weldalix.core.client.formatters.AggregateFormatter;
import ru.weldalix.core.client.formatters.CaseListFormatter;
import ru.weldalix.core.client.formatters.TimerDeadLineStatusFormatter;
import ru.weldalix.core.client.formatters.TimerStatusFormatter;
import ru.weldalix.core.shared.attr.Formatter;
import ru.weldalix.core.shared.attr.formatters.BOLinkFormatter;
import ru.weldalix.core.shared.attr.formatters.BOLinksFormatter;
import ru.weldalix.core.shared.attr.formatters.ColorTextFormatter;
import ru.weldalix.core.shared.attr.formatters.DateFormatter;
import ru.weldalix.core.shared.attr.formatters.DateTimeFormatter;
import ru.weldalix.core.shared.attr.formatters.DateTimeIntervalFormatter;
import ru.weldalix.core.shared.attr.formatters.DateTimeWithSecondsFormatter;
import ru.weldalix.core.shared.attr.formatters.DefaultStringFormatter;
import ru.weldalix.core.shared.attr.formatters.FileSizeFormatter;
import ru.weldalix.core.shared.attr.formatters.HyperLinkFormatter;
import ru.weldalix.core.shared.attr.formatters.OneZeroFormatter;
import ru.weldalix.core.shared.attr.formatters.UnknownTypeFormatter;
import ru.weldalix.core.shared.attr.formatters.YesNoFormatter;

public class FormattersGinModule extends AbstractGinModule
{
    @Override
    protected void configure()
    {
        // Example: a request for the Formatter named aggregateFormatter, as made by
        // getAggregateFormatter in FormattersInjector, is served with an AggregateFormatter.
        bind(Formatter.class).annotatedWith(Names.named("aggregateFormatter")).to(
                        AggregateFormatter.class);
        bind(Formatter.class).annotatedWith(Names.named("boLinkFormatter")).to(
                        BOLinkFormatter.class);
        bind(Formatter.class).annotatedWith(Names.named("boLinksFormatter")).to(
                        BOLinksFormatter.class);
        bind(Formatter.class).annotatedWith(Names.named("caseListFormatter")).to(
                        CaseListFormatter.class);
        bind(Formatter.class).annotatedWith(Names.named("colorTextFormatter")).to(
                        ColorTextFormatter.class);
        bind(Formatter.class).annotatedWith(Names.named("dateFormatter")).to(DateFormatter.class);
        bind(Formatter.class).annotatedWith(Names.named("dateTimeFormatter")).to(
                        DateTimeFormatter.class);
        bind(Formatter.class).annotatedWith(Names.named("dateTimeWithSecondsFormatter")).to(
                DateTimeWithSecondsFormatter.class);
        bind(Formatter.class).annotatedWith(Names.named("dateTimeIntervalFormatter")).to(
                        DateTimeIntervalFormatter.class);
        // The key is stringFormatter, matching FormatterCode.STRING, even though the class is
        // DefaultStringFormatter.
        bind(Formatter.class).annotatedWith(Names.named("stringFormatter")).to(
                        DefaultStringFormatter.class);
        bind(Formatter.class).annotatedWith(Names.named("fileSizeFormatter")).to(
                        FileSizeFormatter.class);
        bind(Formatter.class).annotatedWith(Names.named("hyperlinkFormatter")).to(
                        HyperLinkFormatter.class);
        bind(Formatter.class).annotatedWith(Names.named("oneZeroFormatter")).to(
                        OneZeroFormatter.class);
        bind(Formatter.class).annotatedWith(Names.named("yesNoFormatter")).to(
                        YesNoFormatter.class);
        // Bound under unknownTypeFormatter, the value of FormatterCode.UNKNOWN.
        bind(Formatter.class).annotatedWith(Names.named("unknownTypeFormatter")).to(
                        UnknownTypeFormatter.class);
        bind(Formatter.class).annotatedWith(Names.named("timerStatusFormatter")).to(
                TimerStatusFormatter.class);
        // The key is spelled timerDeadlineStatusFormatter, with a lower-case l, to match
        // FormatterCode.TIMER_DEADLINE_STATUS, while the class name uses DeadLine.
        bind(Formatter.class).annotatedWith(Names.named("timerDeadlineStatusFormatter")).to(
                TimerDeadLineStatusFormatter.class);
    }

}
