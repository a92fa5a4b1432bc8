/*
 * Turns dates, intervals, timer statuses and entity or metaclass references into display strings
 * or SafeHtml for the client. Date rendering and parsing go through three injected RendererParser
 * instances chosen by precision (date, date-time, date-time with seconds). Link output goes
 * through the injected HTML templates with URLs wrapped by UriUtils. Collection formatters build
 * each element with the single-object link methods and join the results. Localized words such as
 * yes/no, "etc." and timer status names come from the injected message and constant bundles.
 */
package ru.weldalix.core.client.common;

import com.google.common.base.Function;
import com.google.gwt.core.client.GWT;
import com.google.gwt.i18n.client.DateTimeFormat;
import com.google.gwt.i18n.client.TimeZone;
import com.google.gwt.safehtml.shared.SafeHtml;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;
import com.google.gwt.safehtml.shared.UriUtils;

import java.text.ParseException;
import java.util.Collection;
import java.util.Date;

import javax.annotation.Nullable;
import javax.inject.Inject;
import javax.inject.Named;

import ru.weldalix.common.shared.utils.IDateTimeInterval;
import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.client.timer.TimerConstants;
import ru.weldalix.core.shared.ITitled;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.common.FormattersAbstractImpl;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.timer.Status;
import ru.weldalix.core.shared.utils.LazyCollection;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.MetaClassLite;

/**
 * Реализация класса форматеров для вывода на клиенте.
 *
 */
public class FormattersImpl extends FormattersAbstractImpl
{
    /**
     * Fallback used by formatDateTime(Date, String, String) only when the given pattern is empty.
     */
    static final DateTimeFormat defaultFormat = DateTimeFormat.getFormat("dd.MM.yyyy HH:mm:ss");

    @Inject
    CommonMessages messages;

    @Inject
    CommonHtmlTemplates htmlTemplates;

    @Inject
    DateTimeIntervalMessages dateTimeIntervalMessages;

    @Inject
    TimeZoneRegistry timeZoneRegistry;

    /**
     * The three named parsers differ in precision; each format/strTo pair below uses the same one,
     * so text it renders can be read back by it.
     */
    @Inject
    @Named("dateRendererParser")
    RendererParser<Date> dateRendererParser;

    @Inject
    @Named("dateTimeRendererParser")
    RendererParser<Date> dateTimeRendererParser;

    @Inject
    @Named("dateTimeWithSecondsRendererParser")
    RendererParser<Date> dateTimeSecondsRendererParser;

    @Inject
    TimerConstants timerConstants;

    /**
     * {@inheritDoc}
     */
    @Override
    public String formatDate(Date time)
    {
        return dateRendererParser.render(time);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String formatDateTime(@Nullable Date time)
    {
        return dateTimeRendererParser.render(time);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String formatDateTime(Date time, @Nullable String timeZone, String pattern)
    {
        // An empty pattern selects defaultFormat; any other pattern is compiled on each call.
        DateTimeFormat dtf = StringUtilities.isEmpty(pattern) ? defaultFormat : DateTimeFormat.getFormat(pattern);
        TimeZone tz = timeZoneRegistry.getTimeZone(timeZone);
        // If the registry knows no zone for the given id (including a null id), the client's own
        // time zone is used instead.
        return tz != null ? dtf.format(time, tz) : dtf.format(time, timeZoneRegistry.getClientTimeZone());
    }

    @Override
    public String formatDateTimeInterval(IDateTimeInterval dateTimeInterval)
    {
        // Both a null interval object and a missing unit produce the empty string.
        if(dateTimeInterval != null && dateTimeInterval.getInterval() != null)
        {
            long length = dateTimeInterval.getLength();
            // The unit word is chosen by the length, e.g. a length of 5 gives "5 " followed by the
            // suffix for 5 of that unit.
            return length + " " + dateTimeIntervalMessages.suffix((int)length,
                    dateTimeInterval.getInterval());
        }
        else
        {
            return "";
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String formatDateTimeWithSeconds(Date time)
    {
        return dateTimeSecondsRendererParser.render(time);
    }

    /**
     * Сделать текст форматированным
     *
     * @param html
     *            - исходный текст с тэгами в формате HTML
     *
     * @return - исходный текст без изменений
     */
    @Override
    public String formatRichText(String html)
    {
        return html;
    }

    @Override
    public SafeHtml formatTimerStatus(Status status)
    {
        if(null == status)
        {
            // A null status renders as empty HTML rather than text.
            return SafeHtmlUtils.EMPTY_SAFE_HTML;
        }
        else
        {
            // Looks up the localized label by the enum constant's name; with no entry the raw name
            // is shown, e.g. a status missing from the map prints as its constant name.
            String localized = timerConstants.statuses().get(status.name());
            return SafeHtmlUtils.fromSafeConstant(localized != null ? localized : status.name());
        }
    }

    /**
     * Получить список ссылок на объекты, разделенных запятыми. Ссылки берутся в соответствии с
     * алгоритмом формирования url.
     *
     * @param objList
     *            коллекция объектов с uuid и заголовком, для которых формируются ссылки.
     * @return список ссылок, разделенных запятыми.
     */
    @Override
    public <T extends IUUIDIdentifiable & ITitled> SafeHtml linksToEntities(Collection<T> objList)
    {
        // Each element is rendered through linkToEntity(T), so removed objects and objects without
        // a UUID are handled per element.
        String s = StringUtilities.join(objList, new Function<T, String>()
        {
            @Override
            public String apply(T from)
            {
                return FormattersImpl.this.linkToEntity(from).asString();
            }
        });

        // A LazyCollection that reports itself as not exact holds only part of the data, so a
        // trailing "etc." span with a "has more elements" title is appended.
        if(null != objList && objList instanceof LazyCollection && !((LazyCollection)objList).isExact())
        {
            s += htmlTemplates.spanWithTitle(messages.etc(), messages.hasMoreElements()).asString();
        }
        return SafeHtmlUtils.fromSafeConstant(s);
    }

    /**
     * Вернуть ссылку на объект. Ссылка берется в соответствии с алгоритмом формирования url.
     * Если объект удалён, ссылка оформляется как ссылка на удалённый объект.
     *
     * @param <T>
     *            тип объекта.
     * @param obj
     *            объект для которого формируется ссылка.
     * @return ссылка на объект.
     */
    @Override
    public <T extends IUUIDIdentifiable & ITitled> SafeHtml linkToEntity(T obj)
    {
        if(null == obj)
        {
            return SafeHtmlUtils.EMPTY_SAFE_HTML;
        }

        // Only DtObject instances can be marked removed; other types always get the normal anchor.
        boolean isRemoved = false;

        if(obj instanceof DtObject)
        {
            // Boolean.TRUE.equals makes a missing attribute or a non-Boolean value count as not
            // removed.
            isRemoved = Boolean.TRUE.equals(((DtObject)obj).get("removed"));
        }

        // Without a UUID no URL can be built, so the title is emitted as escaped plain text.
        if(null != obj.getUUID())
        {
            String url = getUrlByUuid(obj.getUUID());
            if(isRemoved)
            {
                return htmlTemplates.anchorRemoved(obj.getTitle(), UriUtils.fromString(url));
            }
            else
            {
                return htmlTemplates.anchor(obj.getTitle(), UriUtils.fromString(url));
            }
        }
        else
        {
            return SafeHtmlUtils.fromString(obj.getTitle());
        }
    }

    /**
     * Вернуть ссылку на объект с заданным идентификатором элемента ссылки.
     *
     * @param <T>
     *            тип объекта.
     *
     * @param obj
     *            объект, содержащий заголовок
     * @param id
     *            идентификатор элемента ссылки
     * @return ссылка на объект.
     */
    @Override
    public <T extends IUUIDIdentifiable & ITitled> SafeHtml linkToEntity(T obj, String id)
    {
        if(null == obj)
        {
            return SafeHtmlUtils.EMPTY_SAFE_HTML;
        }

        // Unlike linkToEntity(T), this overload ignores the "removed" flag and always uses the
        // anchor carrying the given element id.
        if(null != obj.getUUID())
        {
            String url = getUrlByUuid(obj.getUUID());
            return htmlTemplates.anchorWithId(obj.getTitle(), UriUtils.fromString(url), id);
        }
        else
        {
            return SafeHtmlUtils.fromString(obj.getTitle());
        }
    }

    /**
     * Возвращает ссылку на класс в настройках структуры.
     *
     * @param fqn
     *            код класса
     * @param title
     *            заголовок
     * @return ссылка на класс
     */
    @Override
    public SafeHtml linkToMetaClass(final ClassFqn fqn, String title)
    {
        String path = GWT.getModuleBaseURL();
        // Swaps the module name in the base URL for "admin" and adds a history token, e.g. base
        // "/app/operator/" with module "operator" gives "/app/admin/#fqn:" plus the class code;
        // every occurrence of the module name in the path is replaced.
        String url = path.replace(GWT.getModuleName(), "admin") + "#fqn:" + fqn;
        // The title is escaped here because the template receives it as already-safe text.
        return htmlTemplates.anchor(SafeHtmlUtils.htmlEscape(title), UriUtils.fromString(url));
    }

    /**
     * Получить список ссылок на метаклассы, разделенных запятыми. Ссылки берутся в настройках структуры.
     *
     * @param metaClassList
     *            коллекция метаклассов, для которых формируются ссылки.
     *
     * @return список ссылок, разделенных запятыми.
     */
    @Override
    public SafeHtml linkToMetaClasses(Collection<MetaClassLite> metaClassList)
    {
        // An empty or null collection yields empty HTML without calling the join.
        String s = CollectionUtils.isEmpty(metaClassList)
                ? ""
                : StringUtilities.join(metaClassList, new Function<MetaClassLite, String>()
                {
                    @Override
                    public String apply(MetaClassLite from)
                    {
                        // Delegates to the one-argument linkToMetaClass overload for each element.
                        return FormattersImpl.this.linkToMetaClass(from).asString();
                    }
                });
        return SafeHtmlUtils.fromSafeConstant(s);
    }

    public SafeHtml linkToSystemObject(String typeCode, String code, String title)
    {
        String path = GWT.getModuleBaseURL();
        // Same admin URL scheme as linkToMetaClass, with the token built as "#" + typeCode + ":" +
        // code.
        String url = path.replace(GWT.getModuleName(), "admin") + "#" + typeCode + ":" + code;
        return htmlTemplates.anchor(SafeHtmlUtils.htmlEscape(title), UriUtils.fromString(url));
    }

    @Override
    public Date strToDate(String time)
    {
        try
        {
            return dateRendererParser.parse(time);
        }
        catch(ParseException e)
        {
            // The checked ParseException is wrapped so the method keeps its unchecked signature;
            // malformed input reaches the caller as a RuntimeException.
            throw new RuntimeException(e);
        }
    }

    @Override
    public Date strToDateTime(String time)
    {
        try
        {
            return dateTimeRendererParser.parse(time);
        }
        catch(ParseException e)
        {
            throw new RuntimeException(e);
        }
    }

    @Override
    public Date strToDateTimeSeconds(String time)
    {
        try
        {
            return dateTimeSecondsRendererParser.parse(time);
        }
        catch(ParseException e)
        {
            throw new RuntimeException(e);
        }
    }

    @Override
    public String yesNoFormatter(Object obj)
    {
        // Any non-Boolean argument, null included, gives the empty string rather than "no".
        return obj instanceof Boolean ? (Boolean)obj ? messages.yes() : messages.no() : "";
    }
}
