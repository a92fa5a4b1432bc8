/*
 * Command that flips the setting's canView flag, clears inherited and passes the same mutated
 * object to the callback. It keeps one dependency between the flags: when it turns view off, it
 * turns edit off too.
 */
package ru.weldalix.metainfoadmin.client.wf.statesetting.commands;

import com.google.gwt.resources.client.ImageResource;
import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import ru.weldalix.core.client.common.command.BaseCommandImpl;
import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.metainfo.shared.elements.wf.FakeStateSetting;

/**
 * Команда для изменения флага возможности просматривать свойство на состоянии
 *
 */
public class CanViewStateSettingCommand extends BaseCommandImpl<FakeStateSetting, FakeStateSetting>
{
    @Inject
    public CanViewStateSettingCommand(@Assisted StateSettingCommandParam param)
    {
        super(param);
    }

    @Override
    public void execute(CommandParam<FakeStateSetting, FakeStateSetting> param)
    {
        param = prepareParam(param);

        FakeStateSetting stateSetting = param.getValue();
        stateSetting.setCanView(!stateSetting.isCanView());
        stateSetting.setInherited(false);
        // Example: canView true, canEdit true becomes canView false, canEdit false; switching view
        // back on leaves canEdit false.
        if(!stateSetting.isCanView())
        	stateSetting.setCanEdit(false);
        
        param.getCallback().onSuccess(stateSetting);
    }

    @Override
    public ImageResource getIcon()
    {
        return null;
    }

    @Override
    protected String getMultiImageCode()
    {
        return null;
    }
}
