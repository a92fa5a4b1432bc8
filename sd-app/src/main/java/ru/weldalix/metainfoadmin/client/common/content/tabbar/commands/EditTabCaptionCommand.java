/*
 * Starts editing one tab caption in the tab list editor when its edit cell is clicked. It clears
 * the row's EDIT flag and fires an EditTabCaptionEvent with the row key for whatever handler is
 * registered on the bus. Clearing the flag turns this command off for the row and turns
 * SaveTabCaptionCommand on. Clicks are ignored while the utils report that some row is already
 * being edited.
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
import ru.weldalix.metainfoadmin.client.common.content.tabbar.EditTabListUtils;
import ru.weldalix.metainfoadmin.client.common.content.tabbar.columns.EditTabListColumnFactory.EditTabListColumnCode;

public class EditTabCaptionCommand extends AbstractListEditorCommand implements 
        ListEditorCommand
{
    @Inject
    EditTabListUtils editTabListUtils;
    @Inject
    EventBus eventBus;

    /**
     * Конструктор
     */
    @Inject
    public EditTabCaptionCommand(@Assisted CommandParam<ListEditor<?>, Void> parameter)
    {
        super(parameter);
    }

    @Override
    public void execute(CommandParam<CellPreviewEvent<String>, Void> parameter)
    {
        // When the utils return an edit key for the model, another edit is under way and the click
        // does nothing.
        if (editTabListUtils.getEditValueKey(model) != null)
        {
            return;
        }
        // The cell preview value is the row key into the model's current values.
        String key = parameter.getValue().getValue();
        ListEditorValue value = model.getCurrent().getValues().get(key);
        // With EDIT false, isPossible below returns false and SaveTabCaptionCommand's isPossible
        // returns true for this row.
        value.setProperty(EditTabListColumnCode.EDIT, false);
        eventBus.fireEvent(new EditTabCaptionEvent(key, parameter.getCallback()));
        // The callback is both carried by the event and completed here right after the event is
        // fired.
        parameter.getCallback().onSuccess(null);
    }

    @Override
    public ImageResource getIcon()
    {
        return WidgetResources.INSTANCE.editIcon();
    }

    @Override
    public boolean isPossible(Object input)
    {
        ListEditorValue value = model.getCurrent().getValues().get(input);
        return value != null && Boolean.TRUE.equals(value.getProperty(EditTabListColumnCode.EDIT));
    }

    @Override
    protected String getMultiImageCode()
    {
        // Picks one of the two image codes through the utils, depending on the model.
        return editTabListUtils.select(model, "editActive", "edit");
    }
}
