/*
 * Command for the tab-move tool. execute does nothing and no icon is supplied, so the command's
 * only contribution is the "rose" multi-image code returned to the base class.
 */
package ru.weldalix.metainfoadmin.client.common.content.commands;

import com.google.gwt.resources.client.ImageResource;
import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import ru.weldalix.core.client.common.command.BaseCommandImpl;
import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.metainfo.shared.ui.FlowContent;

/**
 *
 * Команда для перемещения табов 
 */
public class MoveTabContentCommand  extends BaseCommandImpl<FlowContent, Void>
{
    /**
     * Takes a plain CommandParam, unlike the add, edit and delete commands, which require a
     * TabContentCommandParam.
     */
    @Inject
    public MoveTabContentCommand(@Assisted CommandParam<FlowContent, Void> param)
    {
        super(param);
     }

    /**
     * Ничего не выполняет
     */
    @Override
    public void execute(CommandParam<FlowContent,Void> param)
    {
    }
    /**
     * {@inheritDoc}
     */
    @Override
    public ImageResource getIcon()
    {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected String getMultiImageCode()
    {
        return "rose";
    }

}
