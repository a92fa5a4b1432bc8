/*
 * Provides shared formatting that turns titled objects, hyperlinks, millisecond durations,
 * escalation schemes, value-map items and nested collections into display strings or SafeHtml.
 * Hyperlinks pass through fixURL, which adds a protocol and sanitizes the address, before the
 * address and text are escaped into an anchor. Generic values go through formatUnknown, which sets
 * up an identity map so that self-containing collections raise FxException instead of recursing
 * forever; formatWithEllipsis uses it for each element. The metaclass and escalation link methods
 * both delegate to a two-argument linkToMetaClass, while the three entity-link methods throw here.
 */
package ru.weldalix.core.shared.common;

import com.google.common.base.Function;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.google.gwt.core.client.GWT;
import com.google.gwt.safehtml.shared.SafeHtml;
import com.google.gwt.safehtml.shared.SafeHtmlBuilder;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;
import com.google.gwt.safehtml.shared.UriUtils;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;
import javax.inject.Inject;

import ru.weldalix.common.shared.utils.IHyperlink;
import ru.weldalix.commons.shared.FxException;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.shared.IHasI18nTitle;
import ru.weldalix.core.shared.ITitled;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.escalation.EscalationScheme;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.metainfo.shared.ValueMapUtils;
import ru.weldalix.metainfo.shared.elements.MetaClassLite;

/**
 * @FormattersAbstractImpl - abstract implementation of string formatters methods
 */
public abstract class FormattersAbstractImpl implements Formatters
{
    /**
     * A Windows network path prefix made of two backslash characters, escaped in the Java literal.
     */
    private static final String LOCAL_NETWORK_SEPARATOR = "\\\\";
    private static final String PROTOCOL_SEPARATOR = "://";
    private static final String DEFAULT_PROTOCOL = "http";
    private static final String FILE_PROTOCOL = "file";
    /**
     * Relative to the current page; downloadUrl appends the file UUID directly, e.g.
     * "./download?uuid=abc".
     */
    private static final String DOWNLOAD_URL = "./download?uuid=";

    /**
     * valueMapObjects relies on this to find the classes linked to a value-map item.
     */
    @Inject
    protected ValueMapUtils valueMapUtils;

    @Override
    public String downloadUrl(String fileUUID)
    {
        return DOWNLOAD_URL + fileUUID;
    }

    @Override
    public String escalationObjects(EscalationScheme scheme)
    {
        String classTitle = scheme.getParentMetaClass().getTitle();

        // если типы эскалации - это только класс то отображаем просто класс его название
        if(scheme.getTargetTypes().size() == 1 && scheme.getTargetTypes().get(0).getMetainfo().isClass())
        {
            return classTitle;
        }
        // Type titles keep the scheme's order, unlike valueMapObjects, which sorts them; e.g.
        // class Request with types A and B gives "Request: A, B".
        List<String> typeTitles = Lists.transform(scheme.getTargetTypes(), ObjectUtils.TITLE_EXTRACTOR);
        return (classTitle + ": " + StringUtilities.join(typeTitles, ", "));
    }

    @Override
    public SafeHtml escapeHtmlSymbols(String text)
    {
        // Null is shown as empty text, and anything else is HTML-escaped.
        return SafeHtmlUtils.fromString(text == null ? "" : text);
    }

    @Override
    public String format(@Nullable IUUIDIdentifiable value)
    {
        // A title wins over a UUID: a titled object shows its title, any other object its UUID,
        // and null shows an empty string.
        if (null == value)
            return "";
        if (value instanceof ITitled)
            return ((ITitled)value).getTitle();
        return value.getUUID();
    }

    @Override
    public String formatHyperlink(IHyperlink hyperlink)
    {
        return hyperlink.getText();
    }

    @Override
    public SafeHtml formatHyperlinkAsHtml(IHyperlink hyperlink)
    {
        String result = null;

        // An anchor is built when either the text or the URL is set; a null hyperlink, or one with
        // neither, gives empty HTML.
        if(hyperlink != null && (hyperlink.getText() != null || hyperlink.getURL() != null))
        {
            String link = hyperlink.getURL();
            String text = hyperlink.getText();
            // если надпись ссылке не задана, используем ее адрес
            if(text == null || text.length() == 0)
            {
                text = link;
            }

            // fixURL assumes link is non-null; a hyperlink with text but no URL gets an empty
            // address.
            link = link == null ? "" : fixURL(link);
            // Both the address and the visible text are HTML-escaped before going into the
            // hand-built anchor markup.
            result =  "<a href=\"" + SafeHtmlUtils.htmlEscape(link) + "\" class=\"link\">" + SafeHtmlUtils.htmlEscape(text) + "</a>";
        }
        else
        {
            result = "";
        }

        return SafeHtmlUtils.fromTrustedString(result);
    }

    @Override
    public String formatLocalizedWithEllipsis(Iterable<? extends IHasI18nTitle> value, int max, Function<IHasI18nTitle, String> i18nTitleExtractor)
    {
        StringBuilder sb = new StringBuilder();
        Iterator<? extends IHasI18nTitle> it = value.iterator();
        // Takes at most max items and adds ", " only when another item follows, then appends "..."
        // if items remain. E.g. [A, B, C] with max 2 gives "A, B, ..."; max 0 with any items gives
        // "...".
        for(int i = 0; it.hasNext() && i < max; i++)
        {
            sb.append(i18nTitleExtractor.apply(it.next())).append(it.hasNext() ? ", " : "");
        }
        if(it.hasNext())
        {
            sb.append("...");
        }
        return sb.toString();
    }

    @Override
    public SafeHtml formatLongToTime(Long value, boolean roundUp)
    {
        // The value is milliseconds shown as h:mm, and roundUp counts a partial minute as a whole
        // one. E.g. 3,661,000 ms is 61 minutes plus 1 second; with roundUp that makes 62 minutes,
        // shown as "1:02". Hours are not wrapped at 24.
        if(null == value)
        {
            return SafeHtmlUtils.EMPTY_SAFE_HTML;
        }
        // а сколько это в минутах
        long normalized = value / (60 * 1000);
        // добавляем 1 минуту, если включено округление и если значение в секундах больше нуля
        normalized = normalized + (roundUp ? (value % (60 * 1000) > 0 ? 1 : 0) : 0);
        // в остатке у нас минуты
        long minutes = normalized % 60;
        // а получаем часы
        long hours = normalized / 60;
        // собираем строку
        return SafeHtmlUtils.fromTrustedString(hours + (minutes < 10 ? ":0" : ":") + minutes);
    }

    @Override
    public String formatText(String text)
    {
        // Null passes through as null; otherwise the text is HTML-escaped, and appendEscapedLines
        // turns its line breaks into <br>.
        if(null == text)
            return null;
        SafeHtmlBuilder htmBuilder = new SafeHtmlBuilder();
        htmBuilder.appendEscapedLines(text);
        return htmBuilder.toSafeHtml().asString();
    }

    @Override
    public String formatUnknown(Object obj)
    {
        // Only a collection can loop back on itself, so other values get an immutable empty map,
        // which formatWithRecursionControl writes to only in its collection branch. An identity
        // map keeps equal but distinct collections from being taken for loops.
        Map m = (obj instanceof Collection) ? (new IdentityHashMap()) : Collections.emptyMap();
        return formatWithRecursionControl(obj, m);
    }

    @Override
    public String formatWithEllipsis(Iterable<?> value, int max)
    {
        StringBuilder sb = new StringBuilder();
        Iterator<?> it = value.iterator();
        for(int i = 0; it.hasNext() && i < max; i++)
        {
            // Uses the same max and ellipsis rule as formatLocalizedWithEllipsis, but each element
            // goes through formatUnknown with a fresh loop-detection map of its own.
            sb.append(formatUnknown(it.next())).append(it.hasNext() ? ", " : "");
        }
        if(it.hasNext())
        {
            sb.append("...");
        }
        return sb.toString();
    }

    @Override
    public String getUrlByUuid(String uuid)
    {
        String moduleName = GWT.getModuleName();
        // Outside the operator module, every occurrence of the module name in the base URL is
        // replaced by "operator", so the link opens there; inside it, a relative "#uuid:" fragment
        // is enough.
        String operatorUrl = "operator".equals(moduleName) ? "" : GWT.getModuleBaseURL().replace(moduleName, "operator");
        return operatorUrl + "#uuid:" + uuid;
    }

    @Override
    public <T extends IUUIDIdentifiable & ITitled> SafeHtml linksToEntities(Collection<T> objList)
    {
        // это метод должен быть переопределен в наследнике
        throw new RuntimeException("must be overrided");
    }

    @Override
    public <T extends IUUIDIdentifiable & ITitled> SafeHtml linkToEntity(T obj)
    {
        // это метод должен быть переопределен в наследнике
        throw new RuntimeException("must be overrided");
    }

    @Override
    public <T extends IUUIDIdentifiable & ITitled> SafeHtml linkToEntity(T obj, String id)
    {
     // это метод должен быть переопределен в наследнике
        throw new RuntimeException("must be overrided");
    }

    @Override
    public SafeHtml linkToEscalationObjects(EscalationScheme scheme)
    {
        // Links only to the parent metaclass under its own title; the target types are ignored.
        return linkToMetaClass(scheme.getParentMetaClass().getMetainfo(), scheme.getParentMetaClass().getTitle());
    }

    @Override
    public SafeHtml linkToMetaClass(MetaClassLite metaClass)
    {
        if (metaClass == null)
            return SafeHtmlUtils.EMPTY_SAFE_HTML;

        return linkToMetaClass(metaClass.getFqn(), metaClass.getTitle());
    }
    
    @Override
    public SafeHtml normalize(SafeHtml html)
    {
        // Null stays null; the string form is rewrapped with fromTrustedString, because normalize
        // only inserts <wbr /> tags.
        if(null == html)
        {
            return null;
        }
        return SafeHtmlUtils.fromTrustedString(normalize(html.asString()));
    }
    
    @Override
    public String normalize(String html)
    {
        if(null == html)
        {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        int num = 0;
        boolean inTag = false;
        // Outside tags, after 40 characters in a row without a space, line break, tab, '&', '<'
        // or '>', a <wbr /> is inserted and the count starts over.
        for(char c : html.toCharArray())
        {
            sb.append(c);
            // inTag turns on at '<' and off at '>', so characters of tag markup never add to the
            // count.
            if('<' == c || '>' == c)
                inTag = '<' == c;
            // Every '>' also resets the count, so it restarts after each tag, and '&' resets it at
            // the start of an entity. E.g. a 45-letter word gets <wbr /> after its 40th letter,
            // followed by the remaining 5.
            if(inTag || ' ' == c || '\r' == c || '\n' == c || '\t' == c || '&' == c || '<' == c || '>' == c)
                num = 0;
            else if(40 == ++num)
            {
                // вставляем возможный перенос в длинные последовательности без пробелов
                sb.append("<wbr />");
                num = 0;
            }
        }
        return sb.toString();
    }

    @Override
    public String oneZeroFormatter(Object obj)
    {
        // Boolean true gives "1" and false gives "0"; null or any non-Boolean gives "".
        return obj != null && obj instanceof Boolean ? (((Boolean)obj)?"1":"0") : "";
    }

    @Override
    public Date strToDate(String time)
    {
        return null;
    }

    @Override
    public Date strToDateTime(String time)
    {
        return null;
    }

    @Override
    public Date strToDateTimeSeconds(String time)
    {
        return null;
    }

    @Override
    public <T extends ITitled> String title(Collection<T> objs)
    {
        // Null or empty gives ""; otherwise each title is produced by title(ITitled), so null
        // elements appear as empty strings.
        return objs == null || objs.isEmpty() ? "" : StringUtilities.join(objs, new Function<T, String>()
        {
            @Override
            public String apply(T from)
            {
                return title(from);
            }
        });
    }

    @Override
    public String title(ITitled obj)
    {
        if (null == obj)
            return "";
        return obj.getTitle();
    }

    @Override
    public String valueMapObjects(DtObject valueMapCatalogItem)
    {
        // The "attributeType" property must hold a MetaClassLite or the cast fails. A single
        // linked class shows only the parent title; several give "Title: A, B", with type titles
        // sorted in natural String order.
        MetaClassLite parentMetaclass = (MetaClassLite)valueMapCatalogItem.getProperty("attributeType");
        Collection<DtObject> targetTypes = valueMapUtils.getLinkedClasses(valueMapCatalogItem);
        if (1 == targetTypes.size())
            return parentMetaclass.getTitle();

        List<String> typeTitles = Lists.newArrayList(Collections2.transform(targetTypes, ObjectUtils.TITLE_EXTRACTOR));
        Collections.sort(typeTitles);
        return (parentMetaclass.getTitle() + ": " + StringUtilities.join(typeTitles, ", "));
    }
    
    private String fixURL(String url)
    {
        String result = url;

        if(url.indexOf(PROTOCOL_SEPARATOR) < 0 && url.indexOf(LOCAL_NETWORK_SEPARATOR) < 0
                        && url.indexOf(':') < 0)
        {
            result = DEFAULT_PROTOCOL + PROTOCOL_SEPARATOR + url;
        }
        if(url.startsWith(LOCAL_NETWORK_SEPARATOR))
        {
            result = FILE_PROTOCOL + PROTOCOL_SEPARATOR + '/' + url; // три слэша
        }
        // The check ignores case. File URLs skip UriUtils.sanitizeUri, which keeps only a few
        // schemes such as http, https, ftp and mailto; every other result is sanitized.
        if(!result.toLowerCase().startsWith(FILE_PROTOCOL + PROTOCOL_SEPARATOR))
        {
            result = UriUtils.sanitizeUri(result);
        }

        return result;
    }
    
    protected String formatWithRecursionControl(final Object obj, final Map readySet) throws FxException
    {
        // Titled objects, titled collections included, show only their title; other collections
        // are joined recursively, and each collection is recorded in readySet by identity.
        if(obj == null)
            return "";

        if(obj instanceof ITitled)
            return ((ITitled)obj).getTitle();

        if(obj instanceof Collection)
        {
            // Entries are never removed, so the same collection instance met a second time
            // anywhere in the tree, not only through a true cycle, raises FxException.
            if(readySet.containsKey(obj))
                throw new FxException("loop in the collections during the formatting!");
            readySet.put(obj, obj);

            return StringUtilities.join((Collection)obj, new Function<Object, String>()
            {
                @Override
                public String apply(Object from)
                {
                    return formatWithRecursionControl(from, readySet);
                }
            });
        }

        // Any other value falls back to its toString().
        return obj.toString();
    }

}
