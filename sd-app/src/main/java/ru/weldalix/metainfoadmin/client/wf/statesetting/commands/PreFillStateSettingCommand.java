/*
 * Fill command for pre-fill marks. After the base class clears inherited, it stores in preFill the
 * index of the command's current multi-image code within the pre-fill codes from
 * StateSettingsConstants.
 */
package ru.weldalix.metainfoadmin.client.wf.statesetting.commands;

import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.metainfo.shared.elements.wf.FakeStateSetting;
import ru.weldalix.metainfoadmin.client.wf.statesetting.columns.StateSettingsConstants;

/**
 * Команда расставления отметок предварительного заполнения на свойстве на состоянии
 *
 */
public class PreFillStateSettingCommand extends FillStateSettingCommand
{
    StateSettingsConstants stateSettingConstants;

	@Inject
    public PreFillStateSettingCommand(StateSettingsConstants stateSettingConstants, @Assisted CommandParam<FakeStateSetting, FakeStateSetting> param)
    {
        super(param);
        this.stateSettingConstants = stateSettingConstants;
    }

	@Override
	protected String[] getMultiImageCodes()
	{
		return stateSettingConstants.preFillImagesCodes();
	}

	@Override
	protected void processSetting(FakeStateSetting stateSetting)
	{
		super.processSetting(stateSetting);
		// Example: the code "preFill" gives 1 and "preFillStar" gives 2; "dot" or any unlisted
		// code gives 0.
		stateSetting.setPreFill(getValue());
	}
}
