/*
 * Table column showing one icon per state setting: the icon is "editStatus" when the setting can
 * be edited and "dot" otherwise. The icon's title follows that code. The column is built through
 * the assisted factory with the command the icon runs.
 */
package ru.weldalix.metainfoadmin.client.wf.statesetting.columns;

import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import ru.weldalix.core.client.common.command.BaseCommand;
import ru.weldalix.metainfo.shared.elements.wf.FakeStateSetting;

public class EditStateSettingButtonColumn extends StateSettingButtonColumnBase<BaseCommand<FakeStateSetting, FakeStateSetting>>
{
    @Inject
    public EditStateSettingButtonColumn(
            @Assisted BaseCommand<FakeStateSetting, FakeStateSetting> command)
    {
        super(command);
    }

    @Override
    public boolean isEnabled(FakeStateSetting setting)
    {
        // Both flags must hold here, while the popup columns test only isEditable.
        return setting.isCanView() && setting.isEditable();
    }

    @Override
    protected String getMultiImageCode(FakeStateSetting setting)
    {
        return setting.isCanEdit() ? "editStatus" : "dot";
    }

    @Override
    protected String getPopupTitle(String multiImageCode)
    {
        return "editStatus".equals(multiImageCode) ? cmessages.edit() : "dot".equals(multiImageCode) ? messages
                .doNotEdit() : null;
    }
}
