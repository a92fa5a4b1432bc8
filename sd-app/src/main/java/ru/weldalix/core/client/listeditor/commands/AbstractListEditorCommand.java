/*
 * Base for list-editor row commands. The constructor keeps the edited ListEditor in model for each
 * subclass's execute. It passes only the callback to the base command, with a null value, because
 * the clicked row's event arrives later through execute.
 */
package ru.weldalix.core.client.listeditor.commands;

import com.google.gwt.resources.client.ImageResource;
import com.google.gwt.view.client.CellPreviewEvent;
import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import ru.weldalix.core.client.common.command.BaseCommandImpl;
import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.metainfo.shared.ui.ListEditor;

public abstract class AbstractListEditorCommand extends BaseCommandImpl<CellPreviewEvent<String>, Void>
        implements ListEditorCommand
{
    protected ListEditor<?> model;

    @Inject
    public AbstractListEditorCommand(@Assisted CommandParam<ListEditor<?>, Void> param)
    {
        super(new CommandParam<CellPreviewEvent<String>, Void>(null, param.getCallback()));
        model = param.getValue();
    }

    @Override
    public ImageResource getIcon()
    {
        // No icon and no multi-image code are supplied at this level.
        return null;
    }

    @Override
    protected String getMultiImageCode()
    {
        return null;
    }

}
