/*
 * Binds the mode-specific parts of the theme setting for one service desk mode: the mode object,
 * the theme list and current theme extractors, and a click handler factory. The setters choose the
 * implementations and must all be called before configure runs.
 */
package ru.weldalix.core.client.personalsettings.themes;

import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.inject.client.AbstractGinModule;
import com.google.gwt.inject.client.assistedinject.GinFactoryModuleBuilder;
import com.google.inject.Singleton;

import java.lang.reflect.Type;

import ru.weldalix.core.client.inject.Gin;
import ru.weldalix.core.shared.phantomtypes.sdmode.ServiceDeskMode;

/**
 * Подмодуль Gin модуля настройки тем для отдельно взятых режимов операторов и админов.
 *
 */
public class ThemeSettingsModeGinModule<T extends ServiceDeskMode> extends AbstractGinModule
{
	/**
	 * Kept as a Class for binding the mode itself; the Type form below keys the generic bindings.
	 */
	private final Class<T> serviceDeskModeClass;
	private final Type serviceDeskMode;

	private Class<? extends ThemesExtractor<T>> themeExtractor;
	private Class<? extends ThemeClickHandler<T>> clickHandler;
	private Class<? extends CurrentThemeExtractor<T>> currentThemeExtractor;

	public static <T extends ServiceDeskMode> ThemeSettingsModeGinModule<T> create(Class<T> serviceDeskMode)
	{
		return new ThemeSettingsModeGinModule<T>(serviceDeskMode);
	}

	private ThemeSettingsModeGinModule(Class<T> serviceDeskMode)
	{
		serviceDeskModeClass = serviceDeskMode;
		this.serviceDeskMode = Gin.type(serviceDeskMode);
	}

	public ThemeSettingsModeGinModule<T> setClickHandler(Class<? extends ThemeClickHandler<T> > clickHandler)
	{
		this.clickHandler = clickHandler;
		return this;
	}

	public ThemeSettingsModeGinModule<T> setCurrentThemeExtractor(Class<? extends CurrentThemeExtractor<T> > currentThemeExtractor)
	{
		this.currentThemeExtractor = currentThemeExtractor;
		return this;
	}

	public ThemeSettingsModeGinModule<T> setThemeExtractor(Class<? extends ThemesExtractor<T> > themeExtractor)
	{
		this.themeExtractor = themeExtractor;
		return this;
	}

	@Override
	protected void configure()
	{
		// Makes the mode injectable as one shared instance, which the theme settings presenter
		// reads for its group code.
		bind(serviceDeskModeClass).in(Singleton.class);
		bind(Gin.typeLiteral(ThemesExtractor.class, serviceDeskMode)).to(themeExtractor).in(Singleton.class);
		bind(Gin.typeLiteral(CurrentThemeExtractor.class, serviceDeskMode)).to(currentThemeExtractor).in(Singleton.class);

		// The factory returns ClickHandler, so the chosen handler class is registered under that
		// interface for the mode's factory type.
		install(new GinFactoryModuleBuilder()
			.implement(ClickHandler.class, clickHandler)
			.build(Gin.typeLiteral(ThemeClickHandlerFactory.class, serviceDeskMode)));

	}

}
