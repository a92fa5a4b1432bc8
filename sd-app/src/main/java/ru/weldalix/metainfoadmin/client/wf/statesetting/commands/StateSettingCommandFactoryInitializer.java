/*
 * Registers the four state-setting command providers with CommandFactory under the codes from
 * StateSettingCommandCode, all inside its constructor. StateSettingCommandsGinModule binds it as
 * an eager singleton, so registration runs when the injector is created. That is before
 * createCommandColumn can look the commands up by code.
 */
package ru.weldalix.metainfoadmin.client.wf.statesetting.commands;

import javax.inject.Inject;

import ru.weldalix.core.client.common.command.CommandFactory;
import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.metainfo.shared.elements.wf.FakeStateSetting;

/**
 * Регистратор провайдеров команд настроек состояния в фабрике команд.
 *
 */
public class StateSettingCommandFactoryInitializer
{
	@Inject
	public StateSettingCommandFactoryInitializer(CommandFactory factory,
			CommandFactory.CommandProvider<CanViewStateSettingCommand, StateSettingCommandParam> viewProvider,
			CommandFactory.CommandProvider<CanEditStateSettingCommand, StateSettingCommandParam> editProvider,
			CommandFactory.CommandProvider<PreFillStateSettingCommand, CommandParam<FakeStateSetting, FakeStateSetting>> preFillProvider,
			CommandFactory.CommandProvider<PostFillStateSettingCommand, CommandParam<FakeStateSetting, FakeStateSetting>> postFillProvider)
	{
		// The view and edit providers expect a StateSettingCommandParam, while the fill providers
		// take a plain CommandParam, so the parameter given to CommandFactory.create must suit the
		// code.
		factory.register(StateSettingCommandCode.EDIT, editProvider);
        factory.register(StateSettingCommandCode.VIEW, viewProvider);
        factory.register(StateSettingCommandCode.PRE_FILL, preFillProvider);
        factory.register(StateSettingCommandCode.POST_FILL, postFillProvider);
	}
}
