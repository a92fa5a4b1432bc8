/*
 * Command that deletes an attribute group after the user confirms in the dialog run by the
 * ObjectCommandImpl base. On confirmation it reloads the group by code from the context's metainfo
 * and fires a BeforeDeleteGroupEvent so listeners can cancel the deletion. If canceled, it shows
 * an info message naming the first place where the group is used. Otherwise it asks the
 * modification service to delete the group, with a callback tied to the display.
 */
package ru.weldalix.metainfoadmin.client.group.command;

import com.google.gwt.event.shared.EventBus;
import com.google.gwt.resources.client.ImageResource;
import com.google.inject.assistedinject.Assisted;

import java.util.ArrayList;

import javax.inject.Inject;

import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.common.Dialogs;
import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.core.client.common.command.ObjectCommandImpl;
import ru.weldalix.core.client.content.Context;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.mvp.Display;
import ru.weldalix.metainfo.client.MetainfoModificationServiceAsync;
import ru.weldalix.metainfo.shared.elements.AttributeGroup;
import ru.weldalix.metainfoadmin.client.group.BeforeDeleteGroupEvent;
import ru.weldalix.metainfoadmin.client.group.DialogsMessages;

/**
 * Команда удаления группы атрибутов
 */
public class DeleteAttrGroupCommand extends ObjectCommandImpl<AttributeGroup, AttributeGroup>
{
    @Inject
    DialogsMessages messages;

    @Inject
    protected CommonMessages cmessages;

    @Inject
    MetainfoModificationServiceAsync metainfoModificationService;

    @Inject
    EventBus eventBus;

    /** Контекст */
    private Context context;

    /** Текущая страница */
    private Display display;

    /**
     * Создаёт объект команды удаления группы
     *
     * @param param параметры
     * @param dialogs диалоги
     */
    @Inject
    public DeleteAttrGroupCommand(@Assisted AttributeGroupCommandParam param, Dialogs dialogs)
    {
        super(param, dialogs);
        // Context and display are read from the param once and fixed for the command's lifetime.
        this.context = param.getContext();
        this.display = param.getDisplay();
    }

    @Override
    public ImageResource getIcon()
    {
        // No icon and no multi-image code are supplied, so the base class receives null for both.
        return null;
    }

    @Override
    protected String getDialogMessage(AttributeGroup value)
    {
        // The passed value is replaced by the metainfo's group with the same code, so the dialog
        // shows that group's current title.
        value = context.getMetainfo().getAttributeGroup(value.getCode());
        return messages.confirmDeleteGroup(value.getTitle());
    }

    @Override
    protected String getDialogTitle()
    {
        return cmessages.confirmDelete();
    }

    @Override
    protected String getMultiImageCode()
    {
        return null;
    }

    @Override
    protected void onDialogSuccess(CommandParam<AttributeGroup, AttributeGroup> param)
    {
        AttributeGroup attrGroup = context.getMetainfo().getAttributeGroup(param.getValue().getCode());

        BeforeDeleteGroupEvent event = new BeforeDeleteGroupEvent(attrGroup);
        // The GWT event bus dispatches to handlers during fireEvent, so the canceled flag and
        // places are already set when read below.
        eventBus.fireEvent(event);

        if(event.isCanceled())
        {
            ArrayList<String> places = event.getPlaces();
            // A canceled event must carry at least one place, since only the first one is read for
            // the message.
            String message = messages.deletionImpossible(attrGroup.getTitle(), places.get(0));
            getDialogs().info(message);
        }
        else
        {
            // The deleted group is the one reloaded from metainfo, not the param's own instance.
            metainfoModificationService.delAttributeGroup(attrGroup, new BasicCallback<>(display));
        }
    }
}
