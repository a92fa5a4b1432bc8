/*
 * Deletes a tab row from the tab list editor after the user confirms in a question dialog that
 * names the tab's caption. It refuses while a row is being edited and whenever only one tab is
 * left, so the last tab cannot be deleted this way. The actual removal is the parent delete
 * command, run from the dialog's yes handler.
 */
package ru.weldalix.metainfoadmin.client.common.content.tabbar.commands;

import com.google.gwt.view.client.CellPreviewEvent;
import com.google.inject.assistedinject.Assisted;

import javax.annotation.Nullable;
import javax.inject.Inject;

import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.common.Dialog;
import ru.weldalix.core.client.common.DialogCallback;
import ru.weldalix.core.client.common.Dialogs;
import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.core.client.listeditor.commands.ListEditorDeleteCommand;
import ru.weldalix.metainfo.shared.ui.ListEditor;
import ru.weldalix.metainfo.shared.ui.ListEditorValue;
import ru.weldalix.metainfoadmin.client.DialogMessages;
import ru.weldalix.metainfoadmin.client.common.content.tabbar.EditTabListUtils;
import ru.weldalix.metainfoadmin.client.common.content.tabbar.columns.EditTabListColumnFactory.EditTabListColumnCode;

public class EditTabListDeleteCommand extends ListEditorDeleteCommand
{
    @Inject
    EditTabListUtils editTabListUtils;
    @Inject
    Dialogs dialogs;
    @Inject
    DialogMessages messages;
    @Inject
    protected CommonMessages cmessages;

    /**
     * Конструктор
     */
    @Inject
    public EditTabListDeleteCommand(@Assisted CommandParam<ListEditor<?>, Void> parameter)
    {
        super(parameter);
    }
    
    @Override
    public void execute(final CommandParam<CellPreviewEvent<String>, Void> parameter)
    {
        // isPossible ignores its input, so null is passed just to check the tab count.
        if (editTabListUtils.getEditValueKey(model) != null || !isPossible(null))
        {
            return;
        }
        final String key = parameter.getValue().getValue();
        ListEditorValue value = model.getCurrent().getValues().get(key);
        // The CAPTION property gives the title shown in the confirmation text.
        String tabTitle = value.getProperty(EditTabListColumnCode.CAPTION);
        dialogs.question(messages.delTabCaption(), cmessages.confirmDeleteQuestion(cmessages.tab(), tabTitle),
                cmessages.deleteTabMessage(), new DialogCallback()
                {
                    @Override
                    protected void onYes(Dialog dialog)
                    {
                        dialog.hide();
                        // Runs the parent delete with the original click parameter; only this yes
                        // branch removes the row.
                        EditTabListDeleteCommand.super.execute(parameter);
                    }
                });
        // The callback completes at once, before the user answers the dialog.
        parameter.getCallback().onSuccess(null);
    }

    @Override
    public boolean isPossible(@Nullable Object input)
    {
        // Example: with two tabs this is true; after one of them is deleted, the single tab left
        // gives false.
        return model.getCurrent().getValues().size() > 1;
    }

    @Override
    protected String getMultiImageCode()
    {
        return editTabListUtils.select(model, "deleteRed", "deleteRedHover");
    }
}
