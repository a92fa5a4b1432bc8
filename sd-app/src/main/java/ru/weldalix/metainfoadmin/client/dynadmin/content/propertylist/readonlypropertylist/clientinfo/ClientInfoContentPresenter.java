/*
 * Presents a ClientInfo content as a property list. Its caption is the content's own localized
 * caption rather than the attribute group title, its help text uses the client-info prefix, and
 * its parent content context is taken from the enclosing context.
 */
package ru.weldalix.metainfoadmin.client.dynadmin.content.propertylist.readonlypropertylist.clientinfo;

import com.google.gwt.event.shared.EventBus;

import javax.inject.Inject;

import ru.weldalix.metainfo.shared.elements.AttributeGroup;
import ru.weldalix.metainfo.shared.ui.ClientInfo;
import ru.weldalix.metainfoadmin.client.common.content.HasPropertiesContentDisplay;
import ru.weldalix.metainfoadmin.client.dynadmin.UIContext;
import ru.weldalix.metainfoadmin.client.dynadmin.content.propertylist.PropertyListContentPresenter;

/**
 * Presenter для {@link ClientInfo}
 *
 */
public class ClientInfoContentPresenter extends PropertyListContentPresenter<ClientInfo>
{
    @Inject
    public ClientInfoContentPresenter(HasPropertiesContentDisplay display, EventBus eventBus)
    {
        super(display, eventBus, "ClientInfo");
    }

    @Override
    protected String getCaption(AttributeGroup attributeGroup)
    {
        // The attributeGroup argument is ignored here; the caption always comes from the content
        // itself.
        return metainfoUtils.getLocalizedValue(getContent().getCaption());
    }

    @Override
    protected UIContext getParentContentContext()
    {
        // The cast assumes the parent context is a UIContext.
        return (UIContext)context.getParentContext();
    }

    @Override
    protected void processHelpMessage(AttributeGroup attributeGroup)
    {
        // Same shape as other property lists: prefix, one space, then the help message built from
        // the group title.
        StringBuilder helpText = new StringBuilder(messages.clientInfoProperty()).append(' ')
                .append(messages.helpText(attributeGroup.getTitle()));
        getDisplay().setHelpText(helpText.toString());
    }

}
