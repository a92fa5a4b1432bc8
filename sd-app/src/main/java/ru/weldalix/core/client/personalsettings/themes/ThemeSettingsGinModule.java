/*
 * Wires the theme setting for the admin and operator modes. Each mode first gets its theme list,
 * current theme and click handler bindings; then each supported mode and user type pair gets its
 * messages and presenter factory. Only three pairs are bound: admin with superuser, operator
 * without superuser and operator with superuser. A single theme presenter factory is shared by all
 * of them, since ThemePresenter takes no mode.
 */
package ru.weldalix.core.client.personalsettings.themes;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.gwt.inject.client.assistedinject.GinFactoryModuleBuilder;
import com.google.inject.TypeLiteral;

import ru.weldalix.core.client.ContextPresenterFactory;
import ru.weldalix.core.client.personalsettings.themes.admin.CurrentThemeExtractorAdmin;
import ru.weldalix.core.client.personalsettings.themes.admin.ThemeClickHandlerAdmin;
import ru.weldalix.core.client.personalsettings.themes.admin.ThemeSettingsMessagesAdmin;
import ru.weldalix.core.client.personalsettings.themes.admin.ThemesExtractorAdmin;
import ru.weldalix.core.client.personalsettings.themes.operator.CurrentThemeExtractorOperator;
import ru.weldalix.core.client.personalsettings.themes.operator.ThemeClickHandlerOperator;
import ru.weldalix.core.client.personalsettings.themes.operator.ThemeSettingsMessagesOperatorNotSuperUser;
import ru.weldalix.core.client.personalsettings.themes.operator.ThemeSettingsMessagesOperatorSuperUser;
import ru.weldalix.core.client.personalsettings.themes.operator.ThemesExtractorOperator;
import ru.weldalix.core.shared.personalsettings.Theme;
import ru.weldalix.core.shared.phantomtypes.sdmode.AdminMode;
import ru.weldalix.core.shared.phantomtypes.sdmode.OperatorMode;
import ru.weldalix.core.shared.phantomtypes.usertype.NotSuperUser;
import ru.weldalix.core.shared.phantomtypes.usertype.SuperUser;

/**
 * Gin модуль связок классов для настройки тем. В данный момент для операторов и админов.
 *
 */
public class ThemeSettingsGinModule extends AbstractGinModule
{

	/**
	 * Each mode module must be installed only once, because it binds the mode class itself and a
	 * second install would duplicate those bindings.
	 */
	@Override
	protected void configure()
	{
		// admin
		install(ThemeSettingsModeGinModule.create(AdminMode.class)
				.setThemeExtractor(ThemesExtractorAdmin.class)
				.setClickHandler(ThemeClickHandlerAdmin.class)
				.setCurrentThemeExtractor(CurrentThemeExtractorAdmin.class));

		// operator
		install(ThemeSettingsModeGinModule.create(OperatorMode.class)
				.setThemeExtractor(ThemesExtractorOperator.class)
				.setClickHandler(ThemeClickHandlerOperator.class)
				.setCurrentThemeExtractor(CurrentThemeExtractorOperator.class));

		// admin
		install(ThemeSettingGinModule.create(AdminMode.class, SuperUser.class)
				.setMessages(new TypeLiteral<ThemeSettingsMessagesAdmin<SuperUser>>() {}));

		// operator
		install(ThemeSettingGinModule.create(OperatorMode.class, NotSuperUser.class)
				.setMessages(new TypeLiteral<ThemeSettingsMessagesOperatorNotSuperUser<NotSuperUser>>() {}));
		// A plain class is enough here; the pairs above use anonymous TypeLiteral subclasses to
		// keep a generic type argument.
		install(ThemeSettingGinModule.create(OperatorMode.class, SuperUser.class)
				.setMessages(ThemeSettingsMessagesOperatorSuperUser.class));

		// Lets ThemeSettingsPresenter create one ThemePresenter per theme, passing the theme as
		// the assisted argument.
		install(new GinFactoryModuleBuilder()
			.implement(ThemePresenter.class, ThemePresenter.class)
			.build(new TypeLiteral<ContextPresenterFactory<Theme, ThemePresenter>>(){}));
	}

}
