/*
 * Command that flips the setting's canEdit flag and marks the setting as not inherited. It passes
 * the same mutated object, not a copy, to the callback. It supplies neither an icon nor a
 * multi-image code.
 */
package ru.weldalix.metainfoadmin.client.wf.statesetting.commands;

import com.google.gwt.resources.client.ImageResource;
import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import ru.weldalix.core.client.common.command.BaseCommandImpl;
import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.metainfo.shared.elements.wf.FakeStateSetting;

/**
 * Команда для изменения флага возможности редактирования свойства на состоянии
 *
 */
public class CanEditStateSettingCommand extends BaseCommandImpl<FakeStateSetting, FakeStateSetting>
{
    @Inject
    public CanEditStateSettingCommand(@Assisted StateSettingCommandParam param)
    {
        super(param);
    }

    @Override
    public void execute(CommandParam<FakeStateSetting, FakeStateSetting> param)
    {
        // Value and callback are read from the prepared parameter, not from the raw argument.
        param = prepareParam(param);

        FakeStateSetting stateSetting = param.getValue();
        stateSetting.setCanEdit(!stateSetting.isCanEdit());
        // Every toggle clears inherited, even one that returns the flag to its earlier value.
        stateSetting.setInherited(false);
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
