/*
 * Sets up the template text box on attribute forms by reusing the generated-rule binding and
 * overriding its hooks for debug id, caption, validation and the help dialog. bindProperty applies
 * a length cap before handing the rest of the binding to the parent. onNamingHelp fetches help
 * lines from the server. It renders them as HTML with two bulleted lists and shows the result in
 * an info dialog.
 */
package ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates.template;

import com.google.gwt.safehtml.shared.SafeHtmlBuilder;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

import javax.inject.Inject;

import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.validation.TemplateValidatorFactory;
import ru.weldalix.core.client.widgets.properties.FootedTextBoxProperty;
import ru.weldalix.core.client.widgets.properties.container.ObjectForm;
import ru.weldalix.core.client.widgets.properties.container.PropertyContainerContext;
import ru.weldalix.core.shared.dispatch.GetAttrTemplateHelpAction;
import ru.weldalix.core.shared.dispatch.GetNamingHelpResponse;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfoadmin.client.attributes.AttributesMessages;
import ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates.generatedRule.GenRuleBindDelegateImpl;

public class TemplateBindDelegateImpl<F extends ObjectForm> extends GenRuleBindDelegateImpl<F>
{
    /**
     * Maximum number of characters the template box accepts; applied to the widget in
     * bindProperty.
     */
    private static final int MAX_LENGTH = 256;
    @Inject
    private TemplateValidatorFactory templateValidatorFactory;
    @Inject
    private AttributesMessages amessages;
    @Override
    public void bindProperty(PropertyContainerContext context, FootedTextBoxProperty property,
        AsyncCallback<Void> callback)
    {
        // Applied to the widget before the rest of the binding is delegated to the parent.
        property.getValueWidget().setMaxLength(MAX_LENGTH);
        super.bindProperty(context, property, callback);
    }
    
    @Override
    protected void ensureDebugId(FootedTextBoxProperty property)
    {
        property.ensureDebugId("template");
    }

    @Override
    protected String getCaption(PropertyContainerContext context)
    {
        return amessages.template();
    }

    @Override
    protected void onNamingHelp(ClassFqn fqn, String attrTypeCode)
    {
        service.execute(new GetAttrTemplateHelpAction(fqn), new BasicCallback<GetNamingHelpResponse>()
        {
            @Override
            public void handleSuccess(GetNamingHelpResponse response)
            {
                // Lays out the response units by position: unit 0 is a lead line, units 1–2 form a
                // bulleted list, unit 3 is a line in between, and units 4–6 form a second list, so
                // the response needs at least seven units. Example: units A to G give A, then a
                // list of B and C, then D, then a list of E, F and G.
                SafeHtmlBuilder sb = new SafeHtmlBuilder();
                List<String> lines = response.getUnits();
                sb.append(SafeHtmlUtils.fromSafeConstant(lines.get(0)));
                appendList(sb, lines, 1, 3).append(SafeHtmlUtils.fromSafeConstant(lines.get(3)));
                appendList(sb, lines, 4, 7);
                dialog.info(messages.help(), sb.toSafeHtml().asString());
            }
        });
    }
    
    @Override
    protected void setValidationOn(FootedTextBoxProperty property, PropertyContainerContext context)
    {
        // Validates the box with a template validator created from the current form context.
        validation.validate(property, templateValidatorFactory.create(context));
    }

    /**
     * Appends lines[from, to) as items of one ul element and returns the same builder so calls can
     * be chained; from equal to to yields an empty list.
     */
    private SafeHtmlBuilder appendList(SafeHtmlBuilder sb, List<String> lines, int from, int to)
    {
        sb.append(SafeHtmlUtils.fromSafeConstant("<ul style=\"list-style: outside\">"));
        for (int i = from; i < to; i++)
        {
            sb.append(SafeHtmlUtils.fromSafeConstant("<li>")).append(SafeHtmlUtils.fromSafeConstant(lines.get(i)))
                    .append(SafeHtmlUtils.fromSafeConstant("</li>"));
        }
        return sb.append(SafeHtmlUtils.fromSafeConstant("</ul>"));
    }
}
