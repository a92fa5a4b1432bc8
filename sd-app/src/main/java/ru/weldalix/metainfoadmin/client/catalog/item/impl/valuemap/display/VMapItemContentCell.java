/*
 * Renders one data cell of the value-map table. The column supplies a pair of attribute and raw
 * row value, and render wraps the generated HTML in a div whose id is the attribute code.
 * generateHtml picks one rendering by case: a null value, an any-value set, metaClass or state
 * code lists, entity-typed values, or else the view presentation factory chosen by setAttribute.
 * setAttribute must therefore be called before rendering any value that reaches that fallback.
 */
package ru.weldalix.metainfoadmin.client.catalog.item.impl.valuemap.display;

import com.google.common.collect.Lists;
import com.google.gwt.cell.client.AbstractCell;
import com.google.gwt.cell.client.Cell;
import com.google.gwt.safehtml.shared.SafeHtml;
import com.google.gwt.safehtml.shared.SafeHtmlBuilder;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;

import java.util.List;

import javax.annotation.Nullable;
import javax.inject.Inject;

import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.commons.shared.utils.ContainsAnySet;
import ru.weldalix.commons.shared.utils.Pair;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.client.attr.presentation.PresentationContext;
import ru.weldalix.core.client.attr.presentation.PresentationFactories;
import ru.weldalix.core.client.attr.presentation.PresentationFactoryView;
import ru.weldalix.core.client.common.CommonHtmlTemplates;
import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.shared.common.Formatters;
import ru.weldalix.metainfo.shared.Constants;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfoadmin.client.catalog.item.impl.valuemap.ValueMapItemContext;

/**
 * Отображает часть строки в таблице на выбранной вкладке
 *
 * @param <C>
 *            - контекст конфигуратора
 */
public class VMapItemContentCell<C extends ValueMapItemContext> extends AbstractCell<Pair<Attribute, Object>>
{
    /** Максимальное количество нижележащих объектов, отоборжаемых в одной ячейке */
    private static final int MAX_OBJECTS = 2;

    /** Фабрика представлений */
    private PresentationFactoryView<Object, ?> prsFactory;

    /** Сообщения */
    @Inject
    CommonMessages messages;

    /** Форматер */
    @Inject
    protected Formatters formatters;

    @Inject
    private CommonHtmlTemplates htmlTemplates;

    @Inject
    private PresentationFactories prsFactories;

    /**
     * Конструктор
     */
    public VMapItemContentCell()
    {
        super();
    }

    @Override
    public void render(Context context, Pair<Attribute, Object> pair, SafeHtmlBuilder sb)
    {
        Attribute attr = pair.getLeft();
        // Falls back to the literal id "null" when there is no attribute or it has no code, and
        // the id is escaped before being spliced into the constant markup.
        String id = null != attr && null != attr.getCode() ? attr.getCode() : "null";
        SafeHtml htmlValue = generateHtml(pair.getRight(), attr);
        sb.append(SafeHtmlUtils.fromSafeConstant("<div id=\"" + SafeHtmlUtils.htmlEscape(id) + "\" >"));
        sb.append(htmlValue);
        sb.append(SafeHtmlUtils.fromSafeConstant("</div>"));
    }

    public void setAttribute(Attribute attr)
    {
        // Resolves the view presentation factory from the attribute's view presentation code and
        // keeps it on this cell instance, so each column needs its own cell.
        this.prsFactory = prsFactories.getViewPresentationFactory(attr.getViewPresentation().getCode());
    }

    @SuppressWarnings("unchecked")
    protected SafeHtml generateHtml(Object value, @Nullable Attribute attr)
    {
        // A null value renders as a single non-breaking space; for example, a row map without this
        // column's key gives such a value.
        if (value == null)
        {
            return SafeHtmlUtils.fromTrustedString("&nbsp;");
        }
        // A ContainsAnySet value shows the bracketed any-value message instead of its elements.
        if (value instanceof ContainsAnySet)
        {
            return SafeHtmlUtils.fromString(messages.brackets(messages.anyValue()));
        }
        // metaClass and state values are cast to iterables of strings and formatted with an
        // ellipsis limit of 3, bypassing the presentation factory.
        if ("metaClass".equals(attr.getCode()))
        {
            String str = formatters.formatWithEllipsis((Iterable<String>) value, 3);
            return SafeHtmlUtils.fromString(str);
        }
        else if ("state".equals(attr.getCode()))
        {
            String str = formatters.formatWithEllipsis((Iterable<String>) value, 3);
            return SafeHtmlUtils.fromString(str);
        }
        else if (Constants.ENTITY_TYPES.contains(attr.getType().getCode()))
        {
            // Entity-typed attributes go through the truncated list rendering below.
            return getFormattedEntityType(value, attr);
        }
        // in case of no spec logic available, then use the usual presentation
        return generatePrsHtml(value, attr);
    }

    private SafeHtml generatePrsHtml(Object value, Attribute attr)
    {
        return prsFactory.createHtml(new PresentationContext(attr), prepareValue(attr, value));
    }

    private SafeHtml getFormattedEntityType(Object value, Attribute attr)
    {
        // Example with MAX_OBJECTS 2: five objects give a sublist of the first two, and the
        // ellipsis span is appended below, while exactly two objects give no ellipsis.
        List<Object> list = Lists.newArrayList(CollectionUtils.asCollection(value));
        List<Object> sublist = list.size() > MAX_OBJECTS ? list.subList(0, MAX_OBJECTS) : list;
        String res;

        // Single-object types are rendered one at a time through the presentation and then joined,
        // while other entity types pass the whole sublist to one presentation call.
        if (Constants.SINGLE_UUIDIDENTIFIABLE_TYPES.contains(attr.getType().getCode()))
        {
            List<String> titles = Lists.newArrayList();
            for (Object v : sublist)
            {
                titles.add(generatePrsHtml(v, attr).asString());
            }
            res = StringUtilities.join(titles);
        }
        else
        {
            // it's hack to use one presentation for a list
            res = generatePrsHtml(sublist, attr).asString();
        }
        if (list.size() > MAX_OBJECTS)
        {
            // add only there are some objects
            res += htmlTemplates.span(" ...").asString();
        }
        // The parts are HTML already produced by the presentation factory and the span template,
        // so the joined string is wrapped without escaping it again.
        return SafeHtmlUtils.fromTrustedString(res);
    }

    private Object prepareValue(Attribute attr, Object value)
    {
        // Boolean attributes use Boolean.valueOf(value.toString()): a Boolean, or the string
        // "true" in any letter case, becomes TRUE, and any other text becomes FALSE.
        if ("bool".equals(attr.getType().getCode()))
        {
            return Boolean.valueOf(value.toString());
        }
        return value;
    }

}
