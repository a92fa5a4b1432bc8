/*
 * Builds the short read-only SafeHtml summary of a list filter. Each AND group is shown in square
 * brackets with its OR conditions joined by the localized "or", and the groups are joined by the
 * localized "and". Each condition picks a template by its condition code and takes the attribute
 * title from the map passed to setAttributes. That map must be set before create, or a non-empty
 * filter renders as nothing. Values go through the formatter service with a presentation looked up
 * per condition code, except file attributes, which get a fixed message.
 */
package ru.weldalix.objectlist.client.mode.active.extended.advlist.filter;

import com.google.gwt.safehtml.shared.SafeHtml;
import com.google.gwt.safehtml.shared.SafeHtmlBuilder;

import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.shared.attr.FormatterContext;
import ru.weldalix.core.shared.attr.FormatterService;
import ru.weldalix.core.shared.utils.CommonUtils;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.ui.ListFilter;
import ru.weldalix.metainfo.shared.ui.ListFilterAndElement;
import ru.weldalix.metainfo.shared.ui.ListFilterOrElement;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.filter.or.presentation.ListFilterOrPresentationConstants;

public class ListFilterConditionTextFactoryImpl implements ListFilterConditionTextFactory
{
    @Inject
    ListFilterTemplates templates;

    @Inject
    CommonMessages messages;

    @Inject
    FormatterService formatterService;

    @Inject
    ListFilterMessages listFilterMessages;

    @Inject
    ListFilterOrPresentationConstants pConstants;

    /**
     * Attribute map keyed by attribute code; it is null until setAttributes is called, and a
     * condition whose attribute code is not a key here renders as empty HTML.
     */
    private Map<String, Attribute> attributes;

    /**
     * When false, a filter with no groups renders as the bracketed empty message; when true, it
     * renders as empty HTML.
     */
    private boolean emptyIfNoFiltration = false;

    @Override
    public SafeHtml create(ListFilter listFilter)
    {
        SafeHtmlBuilder builder = new SafeHtmlBuilder();
        // Example: with no groups and the flag false the result is "[" + empty message + "]". With
        // the flag true the loop below runs zero times and the result is empty.
        if (CollectionUtils.isEmpty(listFilter.getElements()) && !emptyIfNoFiltration)
        {
            builder.appendEscaped("[").appendEscaped(messages.empty()).appendEscaped("]");
            return builder.toSafeHtml();
        }
        // Without attributes no condition title can be resolved, so the whole summary is empty.
        if (attributes == null)
            return builder.toSafeHtml();
        // The separator goes before every group except the first, so groups A and B give "A and B"
        // using the localized word.
        boolean first = true;
        for (ListFilterAndElement element : listFilter.getElements())
        {
            if (!first)
            {
                builder.appendEscaped(" ");
                builder.appendEscaped(messages.and());
                builder.appendEscaped(" ");
            }
            else
            {
                first = false;
            }
            builder.append(createAndElementText(element));
        }
        return builder.toSafeHtml();
    }

    public boolean isEmptyIfNoFiltration()
    {
        return this.emptyIfNoFiltration;
    }

    @Override
    public void setAttributes(Map<String, Attribute> attributes)
    {
        this.attributes = attributes;
    }

    @Override
    public void setEmptyIfNoFiltration(boolean emptyIfNoFiltration)
    {
        this.emptyIfNoFiltration = emptyIfNoFiltration;
    }

    /**
     * Renders one AND group as its OR conditions in order, separated by the localized "or", inside
     * brackets; a group with no conditions yields "[]".
     */
    private SafeHtml createAndElementText(ListFilterAndElement element)
    {
        SafeHtmlBuilder builder = new SafeHtmlBuilder();
        builder.appendEscaped("[");
        boolean first = true;
        for (ListFilterOrElement<?> orElement : element.getElements())
        {
            if (!first)
            {
                builder.appendEscaped(" ");
                builder.appendEscaped(messages.or());
                builder.appendEscaped(" ");
            }
            else
            {
                first = false;
            }
            builder.append(createOrElementText(orElement));
        }
        builder.appendEscaped("]");
        return builder.toSafeHtml();
    }

    /**
     * Maps one condition to text by its condition code. A missing attribute or condition code
     * gives the empty message, an attribute code absent from the map gives empty HTML, and any
     * code not listed below throws.
     */
    private SafeHtml createOrElementText(ListFilterOrElement<?> element)
    {
        String attrCode = element.getProperty("attributeFqn");
        String condCode = element.getProperty("conditionCode");
        if (attrCode == null || attrCode.isEmpty() || condCode == null || condCode.isEmpty())
        {
            SafeHtmlBuilder sb = new SafeHtmlBuilder();
            sb.appendHtmlConstant(messages.empty());
            return sb.toSafeHtml();
        }

        if (!attributes.containsKey(attrCode))
        {
            return new SafeHtmlBuilder().toSafeHtml();
        }
        String title = attributes.get(attrCode).getTitle();

        Object value = element.getValue();
        String attrTypeCode = element.getProperty("attrTypeCode");

        // Range conditions hold a two-element list of dates, and either end may be null. Both set
        // gives the from/to template with both values; only one set gives the single-bound
        // template labelled "from" or "to"; none set shows both sides as the empty message.
        if ("fromTo".equals(condCode) || "backTimerDeadLineFromTo".equals(condCode))
        {
            if (element.getValue() == null)
            {
                return templates.fromTo(title, messages.from(), messages.empty(), messages.to(), messages.empty());
            }
            List<Date> dates = (List<Date>) element.getValue();
            CommonUtils.assertNotNull(dates, "Or filter value");
            Date sdate = dates.get(0);
            Date edate = dates.get(1);

            if (sdate != null && edate != null)
            {
                return templates.fromTo(title, messages.from(), formatValue(attrCode, dates.get(0), attrTypeCode, condCode),
                        messages.to(), formatValue(attrCode, dates.get(1), attrTypeCode, condCode));
            }
            if (sdate != null && edate == null)
            {
                return templates.fromToOneDate(title, messages.from(), formatValue(attrCode, sdate, attrTypeCode, condCode));
            }
            if (sdate == null && edate != null)
            {
                return templates.fromToOneDate(title, messages.to(), formatValue(attrCode, edate, attrTypeCode, condCode));
            }
            return templates.fromTo(title, messages.from(), messages.empty(), messages.to(), messages.empty());
        }

        // The lastN value is shown as-is through String.valueOf, bypassing the formatter.
        if ("lastN".equals(condCode))
        {
            if (element.getValue() == null)
            {
                return templates.lastNDays(title, messages.forLast(), messages.empty(), messages.days());
            }
            else
            {
                return templates.lastNDays(title, messages.forLast(), String.valueOf(element.getValue()), messages.days());
            }
        }

        // Stays the empty message when the value is empty, so for example "greater" with no value
        // shows the empty message as its operand.
        String formattedValue = messages.empty();

        if (!ObjectUtils.isEmpty(element.getValue()))
        {
            formattedValue = formatValue(attrCode, value, attrTypeCode, condCode);
        }
        if ("contains".equals(condCode))
        {
            return templates.contains(title, formattedValue);
        }

        if ("notContains".equals(condCode))
        {
            return templates.notContains(title, messages.isNot(), formattedValue);
        }

        if ("titleContains".equals(condCode))
        {
            return templates.contains(title, formattedValue);
        }

        if ("titleNotContains".equals(condCode))
        {
            return templates.notContains(title, messages.isNot(), formattedValue);
        }
        // The null and notNull conditions ignore the value and show a fixed condition message.
        if ("null".equals(condCode))
        {
            return templates.contains(title, messages.conditionNull());
        }

        if ("notNull".equals(condCode))
        {
            return templates.contains(title, messages.conditionNotNull());
        }
        if ("greater".equals(condCode))
        {
            return templates.condition(title, messages.greater(), formattedValue);
        }
        if ("less".equals(condCode))
        {
            return templates.condition(title, messages.less(), formattedValue);
        }
        if ("timerStatusContains".equals(condCode) || "backTimerDeadLineContains".equals(condCode))
        {
            return templates.contains(title, formattedValue);
        }

        if ("timerStatusNotContains".equals(condCode))
        {
            return templates.notContains(title, messages.isNot(), formattedValue);
        }

        // A condition code reaching this point has no text mapping, and rendering stops with an
        // exception rather than a fallback.
        throw new RuntimeException("condition with code " + condCode + " is not registered in condition text factory!");

    }

    /**
     * Formats one condition value. File-type attributes carry a Boolean and render as the
     * contains-files or contains-no-files message. Every other type goes through the formatter
     * service, using the attribute and the presentation code mapped from the condition code.
     */
    private String formatValue(String attrCode, Object value, String attrTypeCode, String condCode)
    {
        if ("file".equals(attrTypeCode))
        {
            if ((Boolean) value)
            {
                return listFilterMessages.containsFiles();
            }
            else
            {
                return listFilterMessages.containsNoFiles();
            }
        }

        FormatterContext context = new FormatterContext(attributes.get(attrCode));
        context.setPresentationCode(pConstants.conditionViewPresentations().get(condCode));
        return formatterService.format(context, value);

    }

}
