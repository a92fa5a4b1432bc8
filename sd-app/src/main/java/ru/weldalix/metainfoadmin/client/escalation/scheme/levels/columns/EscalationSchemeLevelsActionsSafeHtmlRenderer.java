/*
 * Turns a list of event actions into comma-separated HTML links, each showing the action's
 * localized title and leading to that action's page in the admin module.
 */
package ru.weldalix.metainfoadmin.client.escalation.scheme.levels.columns;

import com.google.gwt.core.client.GWT;
import com.google.gwt.safehtml.shared.SafeHtml;
import com.google.gwt.safehtml.shared.SafeHtmlBuilder;
import com.google.gwt.safehtml.shared.UriUtils;
import com.google.gwt.text.shared.AbstractSafeHtmlRenderer;

import java.util.List;

import javax.inject.Inject;

import ru.weldalix.core.shared.common.I18nUtil;
import ru.weldalix.metainfo.shared.eventaction.EventAction;

public class EscalationSchemeLevelsActionsSafeHtmlRenderer extends AbstractSafeHtmlRenderer<List<EventAction>>
{
    private static EscalationSchemeLevelsTemplates templates = GWT.create(EscalationSchemeLevelsTemplates.class);
    @Inject
    I18nUtil i18nUtil;

    @Override
    public SafeHtml render(List<EventAction> actions)
    {
        String urlBase = GWT.getModuleBaseURL().replace(GWT.getModuleName(), "admin") + "#" + "eventAction" + ":";
        SafeHtmlBuilder sb = new SafeHtmlBuilder();
        for(int i = 0; i < actions.size();i++)
        {
            if(i > 0)
            {
                // The comma goes before every link but the first, so an empty list gives empty
                // HTML and one action gives a single link.
                sb.appendHtmlConstant(", ");
            }
            // The action code completes the link; UriUtils.fromString yields a SafeUri and the
            // template escapes the title.
            sb.append(templates.anchor(i18nUtil.getLocalizedTitle(actions.get(i)), UriUtils.fromString(urlBase + actions.get(i).getCode())));
        }
        return sb.toSafeHtml();
    }
}
