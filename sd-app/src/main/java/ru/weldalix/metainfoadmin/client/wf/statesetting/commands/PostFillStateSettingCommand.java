/*
 * Fill command for post-fill marks. processSetting first clears inherited through the base class.
 * It then stores in postFill the index of the command's current multi-image code within the
 * post-fill codes from StateSettingsConstants.
 */
package ru.weldalix.metainfoadmin.client.wf.statesetting.commands;

import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.metainfo.shared.elements.wf.FakeStateSetting;
import ru.weldalix.metainfoadmin.client.wf.statesetting.columns.StateSettingsConstants;

/**
 * Команда расставления отметок последующего заполнения на свойстве на состоянии
 *
 */
public class PostFillStateSettingCommand extends FillStateSettingCommand
{
    StateSettingsConstants stateSettingConstants;

	@Inject
    public PostFillStateSettingCommand(StateSettingsConstants stateSettingConstants, @Assisted CommandParam<FakeStateSetting, FakeStateSetting> param)
    {
        super(param);
        this.stateSettingConstants = stateSettingConstants;
    }

	protected String[] getMultiImageCodes()
	{	
		return stateSettingConstants.postFillImagesCodes();
	}

	@Override
	protected void processSetting(FakeStateSetting stateSetting)
	{
		super.processSetting(stateSetting);
		// Example: the code "postFillStar" gives 2 and "postFill" gives 1; "dot" or any unlisted
		// code gives 0.
		stateSetting.setPostFill(getValue());
	}
}
