/*
 * Ends editing of a tab caption: a click on the save cell fires a SaveTabCaptionEvent with the row
 * key and the click's callback. It is offered only for rows whose EDIT flag is not Boolean.TRUE,
 * which is the state EditTabCaptionCommand leaves behind. Edit and save are therefore never both
 * possible for one row.
 */
package ru.weldalix.metainfoadmin.client.common.content.tabbar.commands;

import com.google.gwt.event.shared.EventBus;
import com.google.gwt.resources.client.ImageResource;
import com.google.gwt.view.client.CellPreviewEvent;
import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.core.client.listeditor.commands.AbstractListEditorCommand;
import ru.weldalix.core.client.listeditor.commands.ListEditorCommand;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.metainfo.shared.ui.ListEditor;
import ru.weldalix.metainfo.shared.ui.ListEditorValue;
import ru.weldalix.metainfoadmin.client.common.content.tabbar.columns.EditTabListColumnFactory.EditTabListColumnCode;

public class SaveTabCaptionCommand extends AbstractListEditorCommand implements 
        ListEditorCommand
{
    @Inject
    EventBus eventBus;

    /**
     * Конструктор
     */
    @Inject
    public SaveTabCaptionCommand(@Assisted CommandParam<ListEditor<?>, Void> parameter)
    {
        super(parameter);
    }

    @Override
    public void execute(CommandParam<CellPreviewEvent<String>, Void> parameter)
    {
        String key = parameter.getValue().getValue();
        // Unlike EditTabCaptionCommand, this command does not complete the callback here; the
        // callback travels with the event.
        eventBus.fireEvent(new SaveTabCaptionEvent(key, parameter.getCallback()));
    }

    @Override
    public ImageResource getIcon()
    {
        return WidgetResources.INSTANCE.saveIcon();
    }

    @Override
    public boolean isPossible(Object input)
    {
        ListEditorValue value = model.getCurrent().getValues().get(input);
        // A missing flag (null) also counts as not TRUE, so such a row offers save.
        return value != null && !Boolean.TRUE.equals(value.getProperty(EditTabListColumnCode.EDIT));
    }

    @Override
    protected String getMultiImageCode()
    {
        return "save";
    }
}
