/*
 * Shows a related-object property list in the admin layout. The caption is always the content's
 * localized caption, whatever group is passed in. The help text names the owning class, the
 * attribute, the group and the permitted related types. It is fetched asynchronously only when
 * both the attribute and the group are known; otherwise a short fixed text is shown.
 */
package ru.weldalix.metainfoadmin.client.dynadmin.content.propertylist.readonlypropertylist.relobjpropertylist;

import com.google.common.collect.Collections2;
import com.google.gwt.event.shared.EventBus;

import javax.inject.Inject;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.shared.dispatch.GetPermittedRelatedTypesResponse;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.AttributeGroup;
import ru.weldalix.metainfo.shared.ui.RelObjPropertyList;
import ru.weldalix.metainfoadmin.client.common.content.HasPropertiesContentDisplay;
import ru.weldalix.metainfoadmin.client.dynadmin.UIContext;
import ru.weldalix.metainfoadmin.client.dynadmin.content.propertylist.PropertyListContentPresenter;

public class RelObjPropertyListContentPresenter extends PropertyListContentPresenter<RelObjPropertyList>
{
    @Inject
    CommonMessages commonMessages;
    
    @Inject
    public RelObjPropertyListContentPresenter(HasPropertiesContentDisplay display, EventBus eventBus)
    {
        // Passes the fixed type name to the base presenter.
        super(display, eventBus, "RelObjPropertyList");
    }

    @Override
    protected String getCaption(AttributeGroup attributeGroup)
    {
        // Ignores the group argument and shows the list's own caption.
        return metainfoUtils.getLocalizedValue(getContent().getCaption());
    }

    @Override
    protected UIContext getParentContentContext()
    {
        return (UIContext)context.getParentContext();
    }
    
    @Override
    protected void processHelpMessage(final AttributeGroup attributeGroup)
    {
        // The attribute is looked up on the parent context, because this presenter's own context
        // holds the related class, set by RelObjPropertyListFactory.
        final Attribute attribute = getContext().getParentContext().getMetainfo().getAttribute(
                getContent().getAttrCode());
        // Without a resolved attribute or a group, only the short help text is shown and no
        // request is made.
        if(attribute != null && attributeGroup != null)
        {
            metainfoService.getPermittedTypes(attribute, new BasicCallback<GetPermittedRelatedTypesResponse>()
            {
                @Override
                protected void handleSuccess(GetPermittedRelatedTypesResponse result)
                {
                    String titles = "";
                    // Shows the "no one" message instead of joining an empty set of type titles.
                    if(result.isNoOneSelected())
                    {
                        titles = commonMessages.noone();
                    }
                    else
                    {
                        titles = StringUtilities.join(Collections2.transform(result.getPermittedTypes(),
                                ObjectUtils.TITLE_EXTRACTOR));
                    }
                            
                    // getContext().getMetainfo() here is the related class, so the message
                    // combines its title with the owner-side attribute title, the group title and
                    // the type titles.
                    StringBuilder helpText = new StringBuilder(messages.relProperty()).append(' ').append(
                            messages.relPropertyExt(getContext().getMetainfo().getTitle(),
                                                    attribute.getTitle(),
                                                    attributeGroup.getTitle(),
                                                    titles));
                   getDisplay().setHelpText(helpText.toString());
                }
            });
        }
        else
        {
            getDisplay().setHelpText(messages.relProperty());
        }
    }
}
