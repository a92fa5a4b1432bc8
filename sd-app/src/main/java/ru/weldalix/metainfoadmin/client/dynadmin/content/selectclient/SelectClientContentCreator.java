/*
 * Sets up a new SelectClient content. After the base caption binding runs, it presets the caption
 * to the localized SelectClient content title and switches caption display off by default.
 */
package ru.weldalix.metainfoadmin.client.dynadmin.content.selectclient;

import javax.inject.Inject;

import ru.weldalix.metainfo.shared.ui.SelectClient;
import ru.weldalix.metainfoadmin.client.dynadmin.content.ContentTitles;
import ru.weldalix.metainfoadmin.client.dynadmin.content.creator.CaptionContentCreator;

public class SelectClientContentCreator extends CaptionContentCreator<SelectClient>
{
    @Inject
    private ContentTitles contentTitles;

    @Override
    protected void bindPropertiesInner()
    {
        super.bindPropertiesInner();
        caption.setValue(contentTitles.content("SelectClient"));
        showCaption.setValue(false);
    }
}
