/*
 * Creates a new SelectParent content. It binds a profiles property for the context's metainfo,
 * limits the caption length and defaults caption display to off. It then builds the content from
 * the provider, filled by the base helpers.
 */
package ru.weldalix.metainfoadmin.client.dynadmin.content.selectparent;

import com.google.inject.Inject;

import ru.weldalix.core.client.widgets.WidgetConstants;
import ru.weldalix.metainfo.client.ui.ContentMessages;
import ru.weldalix.metainfo.shared.ui.SelectParent;
import ru.weldalix.metainfoadmin.client.dynadmin.content.creator.SimpleContentCreatorBase;

/**
 * Кретор компонента для выбора родительского объекта
 * 
 */
public class SelectParentContentCreator extends SimpleContentCreatorBase<SelectParent>
{
    @Inject
    ContentMessages<SelectParent> contentMessages;

    @Override
    protected void bindProfiles()
    {
        // Built from the metainfo's fqn alone, since no content exists yet.
        profiles = contentUtils.createProfilesProperty(context.getMetainfo().getFqn());
    }

    @Override
    protected void bindPropertiesInner()
    {
        super.bindPropertiesInner();
        caption.setMaxLength(WidgetConstants.TEXT_MAX_LENGTH);
        showCaption.setValue(false);
    }

    @Override
    protected SelectParent getContentInner()
    {
        SelectParent content = contentProvider.get();
        // Base helpers fill the content first, then set its caption visibility.
        fillContent(content);
        setShowContentCaption(content);
        return content;
    }

    @Override
    protected String getDefaultCaption()
    {
        // The default caption is the content title from contentMessages.
        return contentMessages.contentTitle();
    };
}
