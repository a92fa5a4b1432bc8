/*
 * Builds the SafeHtml text of a report's parameters. Each parameter is formatted with its type's
 * default display presentation and wrapped in brackets. Consecutive parameters are joined with a
 * localized "and". With no parameters the result is just a non-breaking space.
 */
package ru.weldalix.reports.client.metainfoadmin.content.params;

import com.google.gwt.safehtml.shared.SafeHtml;
import com.google.gwt.safehtml.shared.SafeHtmlBuilder;

import javax.inject.Inject;

import ru.weldalix.core.client.attr.presentation.PresentationContext;
import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.shared.attr.FormatterService;
import ru.weldalix.core.shared.attr.PresentationRegistry;
import ru.weldalix.metainfo.shared.elements.AttributeTypeEmul;
import ru.weldalix.reports.shared.HasParameters;
import ru.weldalix.reports.shared.ReportParameter;

/**
 *  Реализация интерфейса {@link ParamsTextFactory}.
 *
 */
public class ParamsTextFactoryImpl implements ParamsTextFactory
{
    @Inject
    ContentParamsTemplates templates;
    @Inject
    CommonMessages messages;
    @Inject
    FormatterService formatterService;
    @Inject
    PresentationRegistry presentations;

    @Override
    public SafeHtml create(HasParameters hasParameters)
    {
        SafeHtmlBuilder builder = new SafeHtmlBuilder();
        // Post-increment: the first pass tests 0 > 0, so the separator goes only between items.
        int numberOfParameter = 0;
        for (ReportParameter parameter : hasParameters.getParameters())
        {
            if (numberOfParameter++ > 0)
            {
                builder.appendEscaped(" ");
                // Example: parameters A=1 and B=2 give "[A: <span>1</span>] and [B:
                // <span>2</span>]", with "and" taken from the localized message.
                builder.appendEscaped(messages.and());
                builder.appendEscaped(" ");
            }
            builder.appendEscaped("[").append(createParameterText(parameter)).appendEscaped("]");
        }
        // An empty list adds nothing in the loop, so the output is only the &nbsp; template.
        if (hasParameters.getParameters().size() == 0)
            builder.append(templates.empty());

        return builder.toSafeHtml();
    }

    private SafeHtml createParameterText(ReportParameter parameter)
    {
        String title = parameter.getTitle();
        // Looks up the default display presentation code for the parameter's type.
        String prsCode = presentations.getShowDef(parameter.getType());
        Object value = parameter.getValue();
        // Formats the raw value with that presentation, using a context built around the parameter
        // type wrapped in AttributeTypeEmul.
        String authValue = formatterService.format(new PresentationContext(new AttributeTypeEmul(parameter.getType())),
                prsCode, value);
        // The SafeHtml template HTML-escapes both String arguments.
        return templates.parameter(title, authValue);
    }
}
