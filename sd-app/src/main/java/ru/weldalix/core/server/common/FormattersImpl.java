/*
 * Turns dates, byte counts, time spans, titles, class identifiers and entity references into
 * display strings, HTML links or parsed dates, filling in the server side of the shared formatter
 * contract. Date methods print and parse with fixed Joda patterns unless a caller supplies its own
 * pattern and zone. Localized words come from the message facade, and links are built from the
 * context path that the Spring context reports. The class-grouping path runs in three steps:
 * identifiers are grouped under their class, converted to metaclasses, then sorted and joined into
 * one line.
 */
package ru.weldalix.core.server.common;

import com.google.common.base.Function;
import com.google.common.base.Joiner;
import com.google.common.base.Preconditions;
import com.google.common.collect.Collections2;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.google.gwt.safehtml.shared.SafeHtml;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import javax.annotation.Nullable;
import javax.inject.Inject;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.jsoup.Jsoup;
import org.springframework.stereotype.Component;

import ru.weldalix.common.shared.utils.IDateTimeInterval;
import ru.weldalix.commons.shared.FxException;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.IDisplayableTitled;
import ru.weldalix.core.server.SpringContext;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.shared.IHasI18nTitle;
import ru.weldalix.core.shared.ITitled;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.common.FormattersAbstractImpl;
import ru.weldalix.core.shared.common.I18nUtil;
import ru.weldalix.core.shared.timer.Status;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.metainfo.server.MetaClassLoaderFunction;
import ru.weldalix.metainfo.server.MetaClassTitleRemovedExtractor;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.Constants;
import ru.weldalix.metainfo.shared.elements.MetaClassLite;

/**
 * Spring component whose injected collaborators must be set before any method that uses messages,
 * links or metaclasses is called.
 */
@Component
public class FormattersImpl extends FormattersAbstractImpl implements FormattersSrv
{
    /**
     * Patterns are fixed to day.month.year order, so strings parsed back by the strTo* methods
     * must match them exactly.
     */
    public static final DateTimeFormatter DATE_FORMATTER = DateTimeFormat.forPattern("dd.MM.yyyy");
    public static final DateTimeFormatter DATETIME_FORMATTER = DateTimeFormat.forPattern("dd.MM.yyyy HH:mm");
    public static final DateTimeFormatter DATETIME_SS_FORMATTER = DateTimeFormat.forPattern("dd.MM.yyyy HH:mm:ss");
    public static final DateTimeFormatter DATETIME_SS_MSS_FORMATTER = DateTimeFormat
            .forPattern("dd.MM.yyyy HH:mm:ss:SS");

    /**
     * Binary multiples: 1024, 1048576 and 1073741824 bytes.
     */
    public static final long K_BYTE = 1024;
    public static final long M_BYTE = K_BYTE * K_BYTE;
    public static final long G_BYTE = K_BYTE * K_BYTE * K_BYTE;

    /**
     * Конвертер объекта SafeHtml в String
     */
    private static final Function<SafeHtml, String> SAFEHTML_ASSTRING = new Function<SafeHtml, String>()
    {
        // Feeds join(), so any null element in a list of SafeHtml fails there with a
        // NullPointerException.
        @Override
        @edu.umd.cs.findbugs.annotations.SuppressWarnings("NP_PARAMETER_MUST_BE_NONNULL_BUT_MARKED_AS_NULLABLE")
        public String apply(SafeHtml input)
        {
            Preconditions.checkNotNull(input);
            return input.asString();
        }
    };

    /**
     * Конвертер ClassFqn в MetaClassLite
     */
    @Inject
    private MetaClassLoaderFunction fqnToMetaClassConverter;

    /**
     * Supplies the context path that getRootURL turns into the prefix of every link.
     */
    @Inject
    private SpringContext springContext;

    /**
     * Source of every localized word, such as memory units, interval names, "yes"/"no" and the
     * "etc" suffix.
     */
    @Inject
    MessageFacade messages;

    /**
     * Used as a Function that turns a metaclass into the title shown in the grouped class line.
     */
    @Inject
    private MetaClassTitleRemovedExtractor metaClassTitleRemovedExtractor;

    @Inject
    I18nUtil i18nUtil;

    /**
     * @see FormattersSrv#bytesToKb(Long, boolean)
     */
    @Override
    public Long bytesToKb(Long value, boolean roundUp)
    {
        // Null and negative sizes both give null rather than zero, while zero bytes gives 0.
        if (value == null || value < 0)
        {
            return null;
        }

        // Floating division keeps the fraction so rounding can go either way: 1500 bytes is 1.46,
        // which gives 2 when rounding up and 1 when rounding down.
        double temp = value / (double)K_BYTE;
        if (roundUp)
        {
            return Math.round(Math.ceil(temp)); // round up
        }
        else
        {
            return Math.round(Math.floor(temp)); // round down
        }
    }

    /**
     * @see FormattersSrv#bytesToMb(Long, boolean)
     */
    @Override
    public Long bytesToMb(Long value, boolean roundUp)
    {
        if (value == null || value < 0)
        {
            return null;
        }

        // Same scheme as bytesToKb with a divisor of 1048576: 1572864 bytes is exactly 1.5, giving
        // 2 up or 1 down.
        double temp = value / (double)M_BYTE;
        if (roundUp)
        {
            return Math.round(Math.ceil(temp)); // round up
        }
        else
        {
            return Math.round(Math.floor(temp)); // round down
        }
    }

    /**
     * @see Formatters#formatDate(Date)
     */
    @Override
    public String formatDate(Date time)
    {
        return DATE_FORMATTER.print(new DateTime(time));
    }

    /**
     * @see Formatters#formatDateTime(Date)
     */
    @Override
    public String formatDateTime(@Nullable Date time)
    {
        // Null gives an empty string here, unlike formatDate, which has no null check.
        return null == time ? "" : DATETIME_FORMATTER.print(new DateTime(time));
    }

    /**
     * @see Formatters#formatDateTime(Date, java.lang.String, java.lang.String)
     */
    @Override
    public String formatDateTime(Date time, @Nullable String timeZone, String pattern)
    {
        // An empty zone leaves tz null. The shortcut to the default format applies only when both
        // zone and pattern are empty; a zone with an empty pattern uses the default format in that zone.
        TimeZone tz = StringUtilities.isEmpty(timeZone) ? null : TimeZone.getTimeZone(timeZone);
        if (tz == null && StringUtilities.isEmpty(pattern))
        {
            return formatDateTime(time);
        }
        // A caller pattern goes straight to Joda, which throws IllegalArgumentException if the
        // pattern is malformed.
        DateTimeFormatter dtf = StringUtilities.isEmpty(pattern) ? DATETIME_FORMATTER
                : DateTimeFormat.forPattern(pattern);
        if (tz != null)
        {
            // TimeZone.getTimeZone falls back to GMT for an unknown ID, so a mistyped zone prints
            // GMT time instead of failing; without a zone the DateTime's default zone is used.
            dtf = dtf.withZone(DateTimeZone.forTimeZone(tz));
        }
        return dtf.print(new DateTime(time));
    }

    /**
     * @see Formatters#formatDateTimeInterval(IDateTimeInterval)
     */
    @Override
    public String formatDateTimeInterval(IDateTimeInterval dateTimeInterval)
    {
        // Both the interval object and its unit must be present, because the suffix lookup needs
        // the unit's name.
        if (null == dateTimeInterval || null == dateTimeInterval.getInterval())
        {
            return "";
        }
        // A length of 3 with an HOUR unit gives "3 " followed by the third entry of the hour forms
        // message.
        return dateTimeInterval.getLength() + " " + getPluralSuffix(dateTimeInterval);
    }

    /**
     * @see FormattersSrv#formatDateTimeSSMSS(Date)
     */
    @Override
    public String formatDateTimeSSMSS(Date time)
    {
        return DATETIME_SS_MSS_FORMATTER.print(new DateTime(time));
    }

    /**
     * @see Formatters#formatDateTimeWithSeconds(Date)
     */
    @Override
    public String formatDateTimeWithSeconds(Date time)
    {
        return null == time ? "" : DATETIME_SS_FORMATTER.print(new DateTime(time));
    }

    @Override
    public String formatI18nObjectsExistingInValueMaps(List<? extends IHasI18nTitle> items)
    {
        if (items.isEmpty())
        {
            return "";
        }
        // Only the first three titles are shown; with five items the output is three quoted titles
        // plus the "etc" message.
        List<String> titles = new ArrayList<>(3);
        for (int i = 0; i < 3 && i < items.size(); i++)
        {
            titles.add(i18nUtil.getLocalizedTitle(items.get(i)));
        }
        StringBuilder existedObjects = new StringBuilder(StringUtilities.joinQuoted(titles));
        if (items.size() > 3)
        {
            existedObjects.append(' ').append(messages.getMessage("objectsExistsListener.etc"));
        }
        return existedObjects.toString();
    }

    @Override
    public String formatLongToMemory(Long value)
    {
        // Unboxes the argument, so the value must not be null.
        long bytes = value;
        StringBuilder result = new StringBuilder();
        // Each unit takes what the larger units left: 1073743872 bytes gives gb=1, mb=0, kb=2, and
        // bytes under 1024 are dropped.
        long gb = bytes / G_BYTE;
        long mb = (bytes - gb * G_BYTE) / M_BYTE;
        long kb = (bytes - gb * G_BYTE - mb * M_BYTE) / K_BYTE;

        if (gb > 0)
        {
            result.append(gb).append(' ').append(messages.getMessage("memory.gb.title"));
        }
        // Once gigabytes are printed, megabytes are printed even when zero, so the example above
        // reads "1 GB, 0 MB, 2 KB" with localized unit titles.
        if (mb > 0 || result.length() > 0)
        {
            if (result.length() > 0)
            {
                result.append(", ");
            }
            result.append(mb).append(' ').append(messages.getMessage("memory.mb.title"));
        }
        if (result.length() > 0)
        {
            result.append(", ");
        }
        // Kilobytes are always appended, so 500 bytes prints as 0 followed by the kilobyte title.
        result.append(kb).append(' ').append(messages.getMessage("memory.kb.title"));

        return result.toString();
    }

    @Override
    public String formatObjectsExistingInValueMaps(List<? extends ITitled> items)
    {
        if (items.isEmpty())
        {
            return "";
        }
        // Same three-item cut-off as the i18n variant, but it takes raw titles and double-quotes
        // them.
        List<String> titles = new ArrayList<>(3);
        for (int i = 0; i < 3 && i < items.size(); i++)
        {
            titles.add(items.get(i).getTitle());
        }
        StringBuilder existedObjects = new StringBuilder(StringUtilities.joinDoubleQuoted(titles));
        if (items.size() > 3)
        {
            existedObjects.append(' ').append(messages.getMessage("objectsExistsListener.etc"));
        }
        return existedObjects.toString();
    }

    @Override
    public String formatRichText(String value)
    {
        // Jsoup parses the value as an HTML document and returns only its text content, with tags
        // removed and whitespace collapsed.
        return Jsoup.parse(value).text();
    }

    @Override
    public String formatTimePeriod(long ms)
    {
        // Zero returns a single space, not an empty string.
        if (ms == 0)
        {
            return " ";
        }
        // Any value under one minute, negative ones included, gets the short minute message with
        // "< 1 " passed as its argument.
        if (ms < 60000)
        {
            return messages.getMessage( "dateTimeInterval.short_" + Constants.DateTimeIntervalAttributeType.Interval.MINUTE, "< 1 " );
        }

        long day = 0, hour = 0, min = 0;
        StringBuilder result = new StringBuilder();
        // Whole days, hours and minutes are peeled off in turn, and leftover seconds are dropped:
        // 90061000 ms gives 1 day, 1 hour, 1 minute.
        day = ms / 86400000;
        ms -= day * 86400000;
        hour = ms / 3600000;
        ms -= hour * 3600000;
        min = ms / 60000;

        // Once days are present, hours are printed even when zero, so 86400000 ms shows day 1,
        // hour 0, minute 0; the minute part is always appended.
        if (day != 0)
        {
            result.append(messages.getMessage("dateTimeInterval.short_" + Constants.DateTimeIntervalAttributeType.Interval.DAY, day)).append(' ');
            result.append(messages.getMessage("dateTimeInterval.short_" + Constants.DateTimeIntervalAttributeType.Interval.HOUR, hour)).append(' ');
        }
        else if (hour != 0)
        {
            result.append(messages.getMessage("dateTimeInterval.short_" + Constants.DateTimeIntervalAttributeType.Interval.HOUR, hour)).append(' ');
        }
        result.append(messages.getMessage("dateTimeInterval.short_" + Constants.DateTimeIntervalAttributeType.Interval.MINUTE, min));

        return result.toString();
    }

    /**
     * @see Formatters#formatTimerStatus(Status)
     */
    @Override
    public SafeHtml formatTimerStatus(Status status)
    {
        if (null == status)
        {
            return SafeHtmlUtils.EMPTY_SAFE_HTML;
        }

        // Prints the enum constant name itself, not a localized title.
        return SafeHtmlUtils.fromTrustedString(status.name());
    }

    /**
     * @see FormattersSrv#groupClassFqnByClassAndFormat(Collection)
     */
    @Override
    public String groupClassFqnByClassAndFormat(Collection<ClassFqn> fqns)
    {
        // The steps depend on each other in this order: grouping produces class keys, conversion
        // turns keys and members into metaclasses, and formatting sorts and joins them.
        Map<ClassFqn, Set<ClassFqn>> fqnsByClass = groupFqnsByClass(fqns);
        Map<MetaClassLite, Collection<MetaClassLite>> metaClasses = convertToMetaClassLite(fqnsByClass);
        return formatMetaClasses(metaClasses);

    }

    /**
     * @see Formatters#linksToEntities(java.util.Collection)
     */
    @Override
    public <T extends IUUIDIdentifiable & ITitled> SafeHtml linksToEntities(Collection<T> objList)
    {
        List<SafeHtml> list = Lists.newArrayList();
        for (T obj : objList)
        {
            list.add(linkToEntity(obj));
        }

        // Links are joined with a bare comma and no space.
        return SafeHtmlUtils.fromTrustedString(join(list, ","));
    }

    /**
     * @see Formatters#linkToEntity(IUUIDIdentifiable & ITitled)
     */
    @Override
    public <T extends IUUIDIdentifiable & ITitled> SafeHtml linkToEntity(T obj)
    {
        // A null entity gives empty HTML; the title is HTML-escaped, but the UUID goes into the
        // href as it is.
        String s =
                obj == null ? "" : "<a href='" + getRootURL() + "operator/" + "#uuid:" + obj.getUUID() + "' class='link'>"
                        + SafeHtmlUtils.htmlEscape(obj.getTitle()) + "</a>";
        return SafeHtmlUtils.fromTrustedString(s);
    }

    /**
     * @see Formatters#linkToEntity(IUUIDIdentifiable & ITitled, java.lang.String)
     */
    @Override
    public <T extends IUUIDIdentifiable & ITitled> SafeHtml linkToEntity(T obj, String id)
    {
        // Same link as the one-argument form, plus an element id made by prefixing the caller's id
        // with "gwt-debug-".
        String s = obj == null
            ? ""
            : "<a href='" + getRootURL() + "operator/" + "#uuid:" + obj.getUUID() + "' id='gwt-debug-" + id
                + "' class='link'>" + SafeHtmlUtils.htmlEscape(obj.getTitle()) + "</a>";
        return SafeHtmlUtils.fromTrustedString(s);
    }

    /**
     * @see Formatters#linkToMetaClass(ClassFqn, java.lang.String)
     */
    @Override
    public SafeHtml linkToMetaClass(ClassFqn fqn, String title)
    {
        // Points to the admin interface, keyed by the fqn's string form; unlike the entity links,
        // it has no null guard.
        String s = "<a href='" + getRootURL() + "admin/" + "#fqn:" + fqn + "' class='link'>"
                + SafeHtmlUtils.htmlEscape(title) + "</a>";
        return SafeHtmlUtils.fromTrustedString(s);
    }

    /**
     * @see Formatters#linkToMetaClasses(java.util.Collection)
     */
    @Override
    public SafeHtml linkToMetaClasses(Collection<MetaClassLite> metaClassList)
    {
        List<SafeHtml> list = new ArrayList<SafeHtml>();
        for (MetaClassLite metaClass : metaClassList)
        {
            list.add(linkToMetaClass(metaClass));
        }
        return SafeHtmlUtils.fromTrustedString(join(list, ","));
    }

    /**
     * @see Formatters#strToDate(String)
     */
    @Override
    public Date strToDate(String time)
    {
        // Parses into the default time zone; input that does not match dd.MM.yyyy throws
        // IllegalArgumentException.
        return DATE_FORMATTER.parseDateTime(time).toDate();
    }

    /**
     * @see FormattersSrv#strToDate(String, String)
     */
    @Override
    public Date strToDate(String time, String dateFormat)
    {
        // Parses without a zone and then takes that local time in the default zone.
        return DateTimeFormat.forPattern( dateFormat ).parseLocalDateTime( time ).toDate();
    }

    /**
     * @see Formatters#strToDateTime(String)
     */
    @Override
    public Date strToDateTime(String time)
    {
        return DATETIME_FORMATTER.parseLocalDateTime(time).toDate();
    }

    /**
     * @see Formatters#strToDateTimeSeconds(String)
     */
    @Override
    public Date strToDateTimeSeconds(String time)
    {
        return DATETIME_SS_FORMATTER.parseLocalDateTime(time).toDate();
    }

    /**
     * @see Formatters#yesNoFormatter(Object)
     */
    @Override
    public String yesNoFormatter(Object obj)
    {
        if (null == obj)
        {
            return "";
        }
        // Only Boolean.TRUE maps to "yes"; any other non-null value, including a string "true",
        // maps to "no".
        return messages.getMessage(Boolean.TRUE.equals(obj) ? "yes" : "no");
    }

    @Override
    @SuppressWarnings("rawtypes")
    protected String formatWithRecursionControl(Object obj, Map readySet) throws FxException
    {
        // Objects that supply their own display title skip the superclass's recursive formatting
        // entirely.
        if (obj instanceof IDisplayableTitled)
        {
            return ((IDisplayableTitled)obj).getDisplayableTitle();
        }

        // readySet is passed through unchanged so the superclass can track objects it has already
        // visited.
        return super.formatWithRecursionControl(obj, readySet);
    }

    /**
     * Конвертирует Map Fqn в Map MetaClassLite
     *
     * @param fqnsByClass
     *            - fqns, объединенные по классу
     * @return Map MetaClassLite
     */
    private Map<MetaClassLite, Collection<MetaClassLite>> convertToMetaClassLite(
            Map<ClassFqn, Set<ClassFqn>> fqnsByClass)
    {
        Map<MetaClassLite, Collection<MetaClassLite>> result = Maps.newHashMap();

        for (Map.Entry<ClassFqn, Set<ClassFqn>> entry : fqnsByClass.entrySet())
        {
            // Collections2.transform returns a lazy view, so the converter runs again each time
            // the member collection is iterated, including when formatMetaClasses copies it.
            result.put(fqnToMetaClassConverter.apply(entry.getKey()), Collections2.transform(entry.getValue(),
                    fqnToMetaClassConverter));
        }

        return result;
    }

    /**
     * Форматирует меты в строку Название класса: Типы (например, CaseObject: Заявка, Проблема)
     */
    private String formatMetaClasses(Map<MetaClassLite, Collection<MetaClassLite>> metaClasses)
    {
        List<MetaClassLite> classes = Lists.newArrayList(metaClasses.keySet());
        // Classes and their types are both sorted by title ignoring case, which keeps the output
        // stable whatever order the hash maps give.
        Collections.sort(classes, ITitled.IGNORE_CASE_COMPARATOR);

        List<String> lines = Lists.newArrayList();
        for (MetaClassLite metaClass : classes)
        {
            List<MetaClassLite> types = Lists.newArrayList(metaClasses.get(metaClass));
            Collections.sort(types, ITitled.IGNORE_CASE_COMPARATOR);

            // A class with no types prints just its title; otherwise its title is followed by a
            // colon and its type titles, and lines are joined with "; ".
            lines.add(metaClassTitleRemovedExtractor.apply(metaClass)
                    + (ObjectUtils.isEmpty(types)
                        ? ""
                        : ": " + StringUtilities.join(Collections2.transform(types, metaClassTitleRemovedExtractor)))
            );
        }

        return StringUtilities.join(lines, "; ");
    }

    /**
     * Возвращает нужное окончание в зависимости от числа и типа(День, час, минута)
     */
    private String getPluralSuffix(IDateTimeInterval dateTimeInterval)
    {
        long number = dateTimeInterval.getLength();
        // The message for the unit must hold at least four comma-separated forms, or indexing
        // beyond it throws.
        String[] suffixForms = messages.getMessage("dateTimeInterval."
                + dateTimeInterval.getInterval().name() + "Forms").split(",");
        // Picks a form by number: 1 gives the first form, 21 or 31 the second, 2–4 and 22–24 the
        // third, and everything else, such as 0, 5, 11, 12 or 25, the fourth.
        if (number == 1)
        {
            return suffixForms[0];
        }
        if (number % 10 == 1 && number > 20)
        {
            return suffixForms[1];
        }
        if (number % 10 > 1 && number % 10 < 5 && (number > 20 || number < 5))
        {
            return suffixForms[2];
        }
        return suffixForms[3];
    }

    /**
     * Возвращает корневой путь, с учетом context.path Пример: "/office/"
     */
    private String getRootURL()
    {
        String contextPath = springContext.getContextPath();
        // A blank path gives "/"; "office" and "/office" both become "/office/".
        if (StringUtilities.isEmptyTrim(contextPath))
        {
            return "/";
        }
        if (contextPath.charAt(0) != '/')
        {
            contextPath = '/' + contextPath;
        }
        return contextPath + "/";
    }

    /**
     * Группирует коллекцию cls fqns или self fqns по классам. Пример: [CaseObject.serviceCall, CaseObject.problem] ->
     * [ {CaseObject.serviceCall, CaseObject.problem}, {} ]
     */
    private Map<ClassFqn, Set<ClassFqn>> groupFqnsByClass(Collection<ClassFqn> fqns)
    {
        Map<ClassFqn, Set<ClassFqn>> fqnsByClass = Maps.newHashMap();

        // Each key appears once whatever the input order: a class fqn only creates an empty set if
        // absent, so [A.x, A, A.y, B] gives {A: {A.x, A.y}, B: {}}.
        for (ClassFqn fqn : fqns)
        {
            if (fqn.isClass())
            {
                if (!fqnsByClass.containsKey(fqn))
                {
                    fqnsByClass.put(fqn, Sets.<ClassFqn>newHashSet());
                }
            }
            else
            {
                // A type fqn goes under its class key, creating the set on first sight so the
                // class still shows up even if the class fqn itself never appears.
                ClassFqn fqnOfClass = fqn.fqnOfClass();
                if (!fqnsByClass.containsKey(fqnOfClass))
                {
                    fqnsByClass.put(fqnOfClass, Sets.newHashSet(fqn));
                }
                else
                {
                    fqnsByClass.get(fqnOfClass).add(fqn);
                }
            }
        }

        return fqnsByClass;
    }

    private String join(Iterable<SafeHtml> from, String separator)
    {
        // Converts each SafeHtml to its string form and concatenates them; the caller wraps the
        // result back into SafeHtml.
        return Joiner.on(separator).join(Iterables.transform(from, SAFEHTML_ASSTRING));
    }
}
