/*
 * Moves a tab row up one place in the tab list editor through the parent command, but not while a
 * row is being edited or when the row is already first.
 */
package ru.weldalix.metainfoadmin.client.common.content.tabbar.commands;

import com.google.gwt.resources.client.ImageResource;
import com.google.gwt.view.client.CellPreviewEvent;
import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.core.client.listeditor.commands.ListEditorMoveUpCommand;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.metainfo.shared.ui.ListEditor;
import ru.weldalix.metainfoadmin.client.common.content.tabbar.EditTabListUtils;

public class EditTabListMoveUpCommand extends ListEditorMoveUpCommand
{
    @Inject
    EditTabListUtils editTabListUtils;

    /**
     * Конструктор
     */
    @Inject
    public EditTabListMoveUpCommand(@Assisted CommandParam<ListEditor<?>, Void> parameter)
    {
        super(parameter);
    }

    @Override
    public void execute(final CommandParam<CellPreviewEvent<String>, Void> parameter)
    {
        // The row key from the click is checked before the parent moves anything.
        if (editTabListUtils.getEditValueKey(model) != null || !isPossible(parameter.getValue().getValue()))
        {
            return;
        }
        super.execute(parameter);
    }

    @Override
    public ImageResource getIcon()
    {
        return WidgetResources.INSTANCE.moveDown();
    }

    @Override
    public boolean isPossible(Object input)
    {
        // Example: order [a, b, c] gives false only for a, at index 0; a key missing from the
        // order gives -1 and so true.
        return (model.getCurrent().getOrder().indexOf(input) != 0);
    }

    @Override
    protected String getMultiImageCode()
    {
        // Picks one of two image codes through the utils, depending on the model.
        return editTabListUtils.select(model, "up", "upHover");
    }
}
