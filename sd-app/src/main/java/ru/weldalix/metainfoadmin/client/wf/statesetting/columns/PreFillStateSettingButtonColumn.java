/*
 * Popup column for the pre-fill mode of a state setting. The row icon is picked by indexing the
 * pre-fill image codes with the setting's pre-fill value. The popup lists every code from that
 * array, each bound to a new PreFillStateSettingCommand.
 */
package ru.weldalix.metainfoadmin.client.wf.statesetting.columns;

import com.google.common.collect.Lists;
import com.google.inject.assistedinject.Assisted;

import java.util.List;

import javax.inject.Inject;

import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.metainfo.shared.elements.wf.FakeStateSetting;
import ru.weldalix.metainfoadmin.client.wf.statesetting.commands.FillStateSettingCommand;
import ru.weldalix.metainfoadmin.client.wf.statesetting.commands.PreFillStateSettingCommand;

/**
 * Поле для предзаполнения.
 */
public class PreFillStateSettingButtonColumn extends PopupStateSettingButtonColumnBase
{
    /**
     * Field-injected after construction; it is read only while rows are rendered, never by the
     * superclass constructor.
     */
    @Inject
    StateSettingsConstants stateSettingConstants;

    @Inject
    public PreFillStateSettingButtonColumn(
            @Assisted FillStateSettingCommand command)
    {
        super(command);
    }

    @Override
    public boolean isEnabled(FakeStateSetting setting)
    {
        // The "responsible" setting gets a popup even when it is not editable; every other setting
        // follows the editable flag.
        if ("responsible".equals(setting.getCode()))
            return true;
        return super.isEnabled(setting);
    }

    @Override
    protected FillStateSettingCommand createCommand(CommandParam<FakeStateSetting, FakeStateSetting> param)
    {
        return new PreFillStateSettingCommand(stateSettingConstants, new CommandParam<FakeStateSetting, FakeStateSetting>(
                param.getValue(), param.getCallback()));
    }

    @Override
    protected List<String> getImageCodes()
    {
        return Lists.newArrayList(stateSettingConstants.preFillImagesCodes());
    }

    @Override
    protected String getMultiImageCode(FakeStateSetting attr)
    {
        // getPreFill() must be a valid index into the codes array; for example, value 0 selects
        // the first code.
        return stateSettingConstants.preFillImagesCodes()[attr.getPreFill()];
    }

    @Override
    protected String getPopupTitle(String multiImageCode)
    {
        // Any code other than these three gives a null title.
        return "preFill".equals(multiImageCode) ? messages.preFill() : "dot".equals(multiImageCode) ? messages
                .doNotFill() : "preFillStar".equals(multiImageCode) ? messages.preFillMandatory() : null;
    }
}
