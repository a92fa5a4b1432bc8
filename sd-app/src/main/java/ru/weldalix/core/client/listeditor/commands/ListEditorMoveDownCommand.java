/*
 * Move command fixed to the downward direction, built by its assisted-inject factory and
 * registered under the move-down code.
 */
package ru.weldalix.core.client.listeditor.commands;

import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.metainfo.shared.ui.ListEditor;

public class ListEditorMoveDownCommand extends AbstractListEditorMoveCommand
{
    @Inject
    public ListEditorMoveDownCommand(@Assisted CommandParam<ListEditor<?>, Void> param)
    {
        super(param, true);
    }
}
