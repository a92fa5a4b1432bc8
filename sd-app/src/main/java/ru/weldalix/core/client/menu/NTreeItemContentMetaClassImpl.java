/*
 * Link tree item for a metaclass. Its title is rendered as an HTML span, styled differently for
 * hardcoded classes, and search also matches the class id or case taken from the metaclass place.
 */
package ru.weldalix.core.client.menu;

import com.google.gwt.core.client.GWT;
import com.google.gwt.safehtml.shared.SafeHtml;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.client.common.CommonHtmlTemplates;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.metainfo.client.MetaClassPlace;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.MetaClassLite;

public class NTreeItemContentMetaClassImpl extends NTreeItemContentHrefImpl
{
    private CommonHtmlTemplates.Templates templates = GWT.create(CommonHtmlTemplates.Templates.class);

    public NTreeItemContentMetaClassImpl(Object obj, String text, MetaClassPlace place, String href)
    {
        super(text, place, href);
        // Replaces the plain text the parent anchor was built with by the span from getTitle.
        this.title.setHTML(getTitle(obj, text));
    }

    @Override
    public boolean contains(String searchText)
    {
        boolean result = false;
        if (place instanceof MetaClassPlace)
        {
            ClassFqn fqn = ((MetaClassPlace)place).getFqn();
            // A class matches on its id, a case on its case code.
            String text = fqn.isClass() ? fqn.getId() : fqn.getCase();
            result = StringUtilities.containsIgnoreCaseSafe(text, searchText);
        }
        return result || super.contains(searchText);
    }

    private SafeHtml getTitle(Object obj, String text)
    {
        if (obj instanceof MetaClassLite)
        {
            MetaClassLite thisObj = (MetaClassLite)obj;
            // Counts as hardcoded only when the metaclass is hardcoded and either its parent
            // equals Constants.AbstractBO.FQN or it is a case. Every other object, including ones
            // that are not MetaClassLite, gets a plain span.
            boolean hardcoded = thisObj.isHardcoded()
                    && (Constants.AbstractBO.FQN.equals(thisObj.getParent()) || thisObj.getFqn().isCase());
            if (hardcoded)
            {
                String style = WidgetResources.INSTANCE.navTreeCss().navTreeItemHardcodedMetaClassTitle();
                return templates.cssClassSpan(text, style);
            }
        }
        return templates.span(text);
    }
}
