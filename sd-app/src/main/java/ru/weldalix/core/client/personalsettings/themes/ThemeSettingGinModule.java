/*
 * Builds the injection bindings for the theme setting of one service desk mode and user type pair.
 * The create call keeps the two types and derives the parameterized presenter type from them;
 * setMessages then picks the messages implementation. configure binds ThemeSettingsMessages for
 * that pair as a singleton and installs an assisted factory that creates the theme settings
 * presenter from a settings context.
 */
package ru.weldalix.core.client.personalsettings.themes;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.gwt.inject.client.assistedinject.GinFactoryModuleBuilder;
import com.google.inject.Singleton;
import com.google.inject.TypeLiteral;

import java.lang.reflect.Type;

import ru.weldalix.core.client.inject.Gin;
import ru.weldalix.core.client.personalsettings.PersonalSettingsGinModule;
import ru.weldalix.core.shared.phantomtypes.sdmode.ServiceDeskMode;
import ru.weldalix.core.shared.phantomtypes.usertype.UserType;

/**
 * Гин-модуль класса, описывающего поведение настройки визуальной темы
 * интерфейса сайта.
 *
 */
public class ThemeSettingGinModule<T extends ServiceDeskMode, U extends UserType> extends AbstractGinModule
{
    private final Type serviceDeskMode;
    private final Type userType;

    private final TypeLiteral<ThemeSettingsPresenter<T, U>> presenter;
    /**
     * Not final and set only by setMessages, which must run before configure, as configure binds
     * to it.
     */
    private TypeLiteral<? extends ThemeSettingsMessages<T, U>> messages;

    /**
     * Создание экземпляра гин-модуля для T - все, U - все.
     *
     */
    public static <T extends ServiceDeskMode, U extends UserType> ThemeSettingGinModule<T, U> create(Class<T> serviceDeskMode, Class<U> userType)
    {
        return new ThemeSettingGinModule<T, U>(serviceDeskMode, userType);
    }

    private ThemeSettingGinModule(Class<T> serviceDeskMode, Class<U> userType)
    {
        this.serviceDeskMode = Gin.type(serviceDeskMode);
        this.userType = Gin.type(userType);
        // The presenter type carries both type arguments, so each mode and user pair gets its own
        // factory binding.
        this.presenter = Gin.typeLiteral(ThemeSettingsPresenter.class, this.serviceDeskMode, this.userType);
    }

    /**
     * Задание имплементации класса, содержащего сообщения настройки.
     *
     * @param messages Имплементация класса, содержащего сообщения настройки.
     * @return Текущий объект.
     */
    public ThemeSettingGinModule<T, U> setMessages(Class<? extends ThemeSettingsMessages<T, U>> messages)
    {
        this.messages = Gin.typeLiteral(messages);
        return this;
    }

    /**
     * Задание имплементации класса, содержащего сообщения настройки.
     *
     * @param messages Имплементация класса, содержащего сообщения настройки.
     * @return Текущий объект.
     */
    public ThemeSettingGinModule<T, U> setMessages(TypeLiteral<? extends ThemeSettingsMessages<T, U>> messages)
    {
        // The TypeLiteral form keeps type arguments that a Class literal cannot carry, such as a
        // generic messages class.
        this.messages = messages;
        return this;
    }

    @Override
    protected void configure()
    {
        bind(Gin.typeLiteral(ThemeSettingsMessages.class, serviceDeskMode, userType)).to(messages).in(Singleton.class);

        // The factory type is nested in PersonalSettingsGinModule, hence the owner type; its
        // assisted settings context reaches the presenter constructor.
        install(new GinFactoryModuleBuilder()
            .implement(presenter, presenter)
            .build(Gin.typeLiteralWithOwner(
                PersonalSettingsGinModule.class,
                PersonalSettingsGinModule.PersonalSettingsPresenterFactory.class, presenter.getType())));
    }

}
