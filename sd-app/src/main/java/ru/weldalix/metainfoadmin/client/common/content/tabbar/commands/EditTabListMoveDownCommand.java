/*
 * Moves a tab row down one place in the tab list editor through the parent command, but not while
 * a row is being edited or when the row is already last.
 */
package ru.weldalix.metainfoadmin.client.common.content.tabbar.commands;

import com.google.gwt.view.client.CellPreviewEvent;
import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.core.client.listeditor.commands.ListEditorMoveDownCommand;
import ru.weldalix.metainfo.shared.ui.ListEditor;
import ru.weldalix.metainfoadmin.client.common.content.tabbar.EditTabListUtils;

public class EditTabListMoveDownCommand extends ListEditorMoveDownCommand
{
    @Inject
    EditTabListUtils editTabListUtils;

    /**
     * Конструктор
     */
    @Inject
    public EditTabListMoveDownCommand(@Assisted CommandParam<ListEditor<?>, Void> parameter)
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
    public boolean isPossible(Object input)
    {
        // Example: order [a, b, c] gives false for c (index 2 equals size 3 minus 1) and true for
        // a and b; a key missing from the order gives index -1, so true unless the order is empty.
        return model.getCurrent().getOrder().indexOf(input) != model.getCurrent().getOrder().size() - 1;
    }

    @Override
    protected String getMultiImageCode()
    {
        // Picks one of two image codes through the utils, depending on the model.
        return editTabListUtils.select(model, "down", "downHover");
    }
}
