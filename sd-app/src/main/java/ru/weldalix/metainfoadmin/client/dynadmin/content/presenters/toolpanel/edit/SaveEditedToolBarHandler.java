package ru.weldalix.metainfoadmin.client.dynadmin.content.presenters.toolpanel.edit;

import com.google.gwt.event.shared.EventHandler;

/**
 * Handler to save tool bar.
 *
 */
public interface SaveEditedToolBarHandler extends EventHandler
{
    /**
     * Saves tool bar 
     * @param event saving tool bar event
     */
    void onSaveEditedToolBar(SaveEditedToolBarEvent event);
}
