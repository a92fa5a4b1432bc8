/*
 * Popup column for the post-fill mode of a state setting. The row icon is picked by indexing the
 * post-fill image codes with the setting's post-fill value. The popup lists every code from the
 * same array, each bound to a new PostFillStateSettingCommand.
 */
package ru.weldalix.metainfoadmin.client.wf.statesetting.columns;

import com.google.common.collect.Lists;
import com.google.inject.assistedinject.Assisted;

import java.util.List;

import javax.inject.Inject;

import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.metainfo.shared.elements.wf.FakeStateSetting;
import ru.weldalix.metainfoadmin.client.wf.statesetting.commands.FillStateSettingCommand;
import ru.weldalix.metainfoadmin.client.wf.statesetting.commands.PostFillStateSettingCommand;

/**
 * Поле для постзаполнения.
 */
public class PostFillStateSettingButtonColumn extends PopupStateSettingButtonColumnBase
{
    /**
     * Field-injected after construction; it is read only while rows are rendered, never by the
     * superclass constructor.
     */
    @Inject
    StateSettingsConstants stateSettingConstants;

    @Inject
    public PostFillStateSettingButtonColumn(
            @Assisted FillStateSettingCommand command)
    {
        super(command);
    }

    @Override
    protected FillStateSettingCommand createCommand(CommandParam<FakeStateSetting, FakeStateSetting> param)
    {
        return new PostFillStateSettingCommand(stateSettingConstants, new CommandParam<FakeStateSetting, FakeStateSetting>(
                param.getValue(), param.getCallback()));
    }

    @Override
    protected List<String> getImageCodes()
    {
        return Lists.newArrayList(stateSettingConstants.postFillImagesCodes());
    }

    @Override
    protected String getMultiImageCode(FakeStateSetting attr)
    {
        // getPostFill() must be a valid index into the codes array; for example, value 0 selects
        // the first code.
        return stateSettingConstants.postFillImagesCodes()[attr.getPostFill()];
    }

    @Override
    protected String getPopupTitle(String multiImageCode)
    {
        // Any code other than these three gives a null title.
        return "postFill".equals(multiImageCode) ? messages.postFill() : "dot".equals(multiImageCode) ? messages
                .doNotFill() : "postFillStar".equals(multiImageCode) ? messages.postFillMandatory() : null;
    }
}
