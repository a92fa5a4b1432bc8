package ru.weldalix.core.client.content.toolbar.display.factories;

import com.google.gwt.event.dom.client.ClickHandler;
import com.google.inject.ImplementedBy;
import com.google.inject.Provider;

import javax.annotation.Nullable;

import ru.weldalix.common.client.utils.ClosureCommand;
import ru.weldalix.core.client.common.command.CommandGinjector;
import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.core.client.content.toolbar.display.buttons.ButtonPresenter;
import ru.weldalix.core.client.widgets.buttons.AbstractButton;

/**
 * Фабрика для расширения типов кнопок.
 * 
 * Типы кнопок:
 * <ul>
 *   <li>button</li>
 *   <li>push</li>
 * </ul>
 */
@ImplementedBy(ButtonFactoryImpl.class)
@SuppressWarnings("rawtypes")
public interface ButtonFactory
{
    class ButtonTypes
    {
        public static final String BUTTON = "button";
        public static final String PUSH = "push";
    }
    
    /**
     * Creates a button without a command; equivalent to passing a null command code.
     */
    ButtonPresenter create(String code, String text);

    /**
     * The handler is added after creation, on top of whatever handler the button type installs.
     */
    ButtonPresenter create(String code, String text, ClickHandler handler);

    /**
     * The code must already be registered and its type registered; the command may be null.
     */
    ButtonPresenter create(String code, String text, ClosureCommand<?> cmd);

    /**
     * When commandCode is null no command is built and param is ignored.
     */
    ButtonPresenter create(String code, String text, String commandCode, CommandParam<?, ?> param);

    /**
     * Получить стили для кнопки.
     * 
     * @param code код кнопки.
     * @return стили.
     */
    String[] getStyles(String code);

    /**
     * Зарегистрировать кнопку.
     * 
     * @param code код кнопки.
     * @param type тип кнопки.
     * @param styles стили кнопки.
     */
    void register(String code, String type, String... styles);
    
    /**
     * Зарегистрировать тип кнопки.
     * 
     * @param type код типа кнопки.
     * @param displayProvider фабрика для создания отображения по умолчанию.
     * @param handlerProvider фабрика для создания по коду команды обработчика нажатия на кнопку
     * типа type.
     */
    void registerButtonType(String type, Provider<AbstractButton<?>> displayProvider,
            CommandGinjector.CommandClickHandlerFactory<?, ?> handlerProvider);
    
    /**
     * Builds the presenter from the type's display provider, the button's styles and the type's
     * click handler factory; cmd may be null.
     */
    interface ButtonProvider
    {
        ButtonPresenter<Object> create(String name, @Nullable ClosureCommand cmd,
                Provider displayProvider, String[] styles, CommandGinjector.CommandClickHandlerFactory handler);
    }
}
