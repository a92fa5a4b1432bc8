/*
 * Button column for the view permission. It shows the "viewStatus" image when the setting can be
 * viewed and "dot" otherwise, with a matching popup title.
 */
package ru.weldalix.metainfoadmin.client.wf.statesetting.columns;

import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import ru.weldalix.core.client.common.command.BaseCommand;
import ru.weldalix.metainfo.shared.elements.wf.FakeStateSetting;

/**
 * Колонка на которой выводится кнопка для разрешения просмотреть настройку состояния.
 *
 */
public class ViewStateSettingButtonColumn extends StateSettingButtonColumnBase<BaseCommand<FakeStateSetting, FakeStateSetting>>
{
    @Inject
    public ViewStateSettingButtonColumn(@Assisted BaseCommand<FakeStateSetting, FakeStateSetting> command)
    {
        super(command);
    }

    @Override
    public boolean isEnabled(FakeStateSetting value)
    {
    	// Settings whose code starts with "@" get a disabled button.
    	return !value.getCode().startsWith("@");
    }

	@Override
	protected String getMultiImageCode(FakeStateSetting attr)
	{
		return attr.isCanView() ? "viewStatus": "dot";
	}

	@Override
	protected String getPopupTitle(String multiImageCode)
	{
        // Any image code other than the two used above gets a null popup title.
        return ("viewStatus".equals(multiImageCode)) ? cmessages.view() : ("dot".equals(multiImageCode)) ? messages.doNotView() : null;
	}
}
