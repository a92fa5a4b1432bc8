/*
 * Fills the client formatter service with formatters for presentation codes. init fetches
 * formatter instances from the injected FormattersInjector and registers each one under the view
 * or edit code that should use it. Many codes share one formatter, so the mapping is many-to-one.
 * The injector is field-injected, so init can run only after injection is done.
 */
package ru.weldalix.core.client.attr;

import javax.inject.Inject;
import javax.inject.Singleton;

import ru.weldalix.core.client.FormattersInjector;
import ru.weldalix.core.shared.attr.formatters.AbstractFormatterService;

/**
 * Сервис форматирования типизированных свойств на клиенте
 */
@Singleton
public class FormatterServiceImpl extends AbstractFormatterService
{

    /**
     * Source of every formatter registered in init; the field stays null until Gin injects it, so
     * init must not be called before injection.
     */
    @Inject
    FormattersInjector formattersInjector;

    /**
     * @see ru.weldalix.core.shared.attr.formatters.AbstractFormatterService#init()
     */
    @Override
    public void init()
    {
        // Each register call ties one presentation code to the formatter returned by the injector
        // getter beside it.
        register("aggregateView", formattersInjector.getAggregateFormatter());

        register("boRreference", formattersInjector.getBOLinkFormatter());
        register("boLinksView", formattersInjector.getBOLinksFormatter());

        // Every single catalog-item view, whether it shows a color, an image or a title, goes
        // through the same BO-link formatter as a plain object reference.
        register("catItemView", formattersInjector.getBOLinkFormatter());
        register("catItemColorCircleView", formattersInjector.getBOLinkFormatter());
        register("catItemColWithTitleView", formattersInjector.getBOLinkFormatter());
        register("catItemColTitleView", formattersInjector.getBOLinkFormatter());
        register("catItemImgTitleView", formattersInjector.getBOLinkFormatter());
        register("catItemImgView", formattersInjector.getBOLinkFormatter());

        // The multi-item catalog views all use the BO-links formatter, mirroring the single-item
        // group above.
        register("catItemsView", formattersInjector.getBOLinksFormatter());
        register("catItemsImgView", formattersInjector.getBOLinksFormatter());
        register("catItemsColWithTitleView", formattersInjector.getBOLinksFormatter());
        register("catItemsColorCircleView", formattersInjector.getBOLinksFormatter());
        register("catItemsImgTitleView", formattersInjector.getBOLinksFormatter());
        register("catItemsColTitleView", formattersInjector.getBOLinksFormatter());

        register("colorView", formattersInjector.getColorTextFormatter());

        register("dateView", formattersInjector.getDateFormatter());

        register("dateTimeView", formattersInjector.getDateTimeFormatter());
        register("dateTimeWithSecondsView",
                formattersInjector.getDateTimeWithSecondsFormatter());

        register("dtIntervalView", formattersInjector.getDateTimeIntervalFormatter());

        // Numeric values get no dedicated formatter here and are rendered by the default string
        // formatter, like the plain text views below.
        register("doubleView", formattersInjector.getDefaultStringFormatter());

        register("fileDownload", formattersInjector.getBOLinkFormatter());
        register("imageView", formattersInjector.getBOLinksFormatter());
        register("hyperlinkView", formattersInjector.getHyperLinkFormatter());

        register("integerView", formattersInjector.getDefaultStringFormatter());
        register("fileSizeView", formattersInjector.getFileSizeFormatter());
        register("oneZero", formattersInjector.getOneZeroFormatter());
        register("yesNo", formattersInjector.getYesNoFormatter());

        register("stringView", formattersInjector.getDefaultStringFormatter());
        register("textView", formattersInjector.getDefaultStringFormatter());
        register("textWideView", formattersInjector.getDefaultStringFormatter());

        register("richTextView", formattersInjector.getDefaultStringFormatter());
        register("richTextWideView", formattersInjector.getDefaultStringFormatter());
        register("richTextUnsafeView", formattersInjector.getDefaultStringFormatter());
        register("richTextUnsafeWideView", formattersInjector.getDefaultStringFormatter());

        register("caseList", formattersInjector.getCaseListFormatter());

        // All four state views share one state formatter, whether they show a color, a title or
        // both.
        register("stateTitleView", formattersInjector.stateFormatter());
        register("stateColorCircleView", formattersInjector.stateFormatter());
        register("stateColWithTitleView", formattersInjector.stateFormatter());
        register("stateColTitleView", formattersInjector.stateFormatter());

        register("metaClassView", formattersInjector.metaClassFormatter());

        register("licenseView", formattersInjector.licensingFormatter());

        // Codes without a specific renderer, including an edit code and the security-groups view,
        // fall back to the unknown-type formatter.
        register("unknownView", formattersInjector.getUnknownTypeFormatter());
        register("unknownEdit", formattersInjector.getUnknownTypeFormatter());
        register("secGroupsView", formattersInjector.getUnknownTypeFormatter());

        //Timer
        register("timerElapsedV", formattersInjector.getDateTimeIntervalFormatter());
        // Timer views reuse general formatters: elapsed time uses the interval formatter, and
        // status uses the timer-status formatter.
        register("timerStatusV", formattersInjector.getTimerStatusFormatter());

        //BackTimer
        register("backTimerAllowanceV", formattersInjector.getDateTimeIntervalFormatter());
        // The back-timer deadline is shown as a date-time and its allowance as an interval, while
        // backTimerYesNo uses the deadline-status formatter.
        register("backTimerDeadLineV", formattersInjector.getDateTimeFormatter());
        register("backTimerStatusV", formattersInjector.getTimerStatusFormatter());
        register("backTimerYesNo", formattersInjector.getTimerDeadLineStatusFormatter());

        register("systemObjectView", formattersInjector.getUnknownTypeFormatter());

        //EventAction
        register("eventActionActionEdit", formattersInjector.getUnknownTypeFormatter());
        // The eventAction edit codes are also routed to the unknown-type formatter.
        register("eventActionEventEdit", formattersInjector.getUnknownTypeFormatter());
        register("eventActionLinkedClassedEdit", formattersInjector.getUnknownTypeFormatter());
    }

}
