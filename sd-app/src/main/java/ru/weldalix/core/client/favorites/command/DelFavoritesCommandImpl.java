/*
 * Deletes one favorites entry after the user confirms. The constructor packs the entry id and link
 * into the command parameter, and execute unpacks them. A yes answer sends a delete action to the
 * server. Only a successful response fires an event carrying both the link and the id.
 */
package ru.weldalix.core.client.favorites.command;

import com.google.gwt.event.shared.EventBus;
import com.google.gwt.resources.client.ImageResource;
import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import net.customware.gwt.dispatch.client.DispatchAsync;

import ru.weldalix.commons.shared.utils.Pair;
import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.common.Dialog;
import ru.weldalix.core.client.common.DialogCallback;
import ru.weldalix.core.client.common.Dialogs;
import ru.weldalix.core.client.common.command.BaseCommandImpl;
import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.core.client.events.DeleteFavoritesEvent;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.shared.dispatch.EmptyResult;
import ru.weldalix.core.shared.favorites.DeleteFavoritesAction;

public class DelFavoritesCommandImpl extends BaseCommandImpl<Pair<Long, String>, Void>
{
    @Inject
    private DispatchAsync service;

    @Inject
    private Dialogs dialogs;
    
    @Inject
    private CommonMessages messages;
    
    @Inject
    private EventBus eventBus;
    
    @Inject
    public DelFavoritesCommandImpl(@Assisted Long id, @Assisted String href)
    {
        super(new CommandParam<Pair<Long, String>, Void>(Pair.create(id, href)));
    }
    
    @Override
    public void execute(CommandParam<Pair<Long, String>, Void> param)
    {
        Long id = param.getValue().getLeft();
        String href = param.getValue().getRight();
        dialogs.question(messages.confirmDelete(), messages.confirmDeleteQuestion2(messages.pageFromFavorites()),
                new DialogCallback()
                {
                    @Override
                    protected void onYes(Dialog dialog)
                    {
                        // Only the id goes to the server; the link is used only in the event.
                        service.execute(new DeleteFavoritesAction(id), new BasicCallback<EmptyResult>(){
                            @Override
                            protected void handleSuccess(EmptyResult value)
                            {
                                eventBus.fireEvent(new DeleteFavoritesEvent(href, id));
                            }
                        });
                        // The dialog is hidden as soon as the request is sent, without waiting for
                        // the server's answer.
                        dialog.hide();
                    }

                });
    }

    @Override
    public ImageResource getIcon()
    {
        // No icon resource is returned; the command supplies only the multi-image code below.
        return null;
    }
    
    @Override
    protected String getMultiImageCode()
    {
    	return "deleteFavorites";  
    }
}
