/*
 * Keeps two registries, button types and buttons, and builds button presenters from them. A type
 * pairs a display widget provider with a click-handler factory; a button code maps to a type name
 * and CSS style names. Types have to be registered before the buttons that use them, since
 * register rejects an unknown type. All create overloads end in the ClosureCommand variant, which
 * looks up the code, then its type, hands text, command, display provider, styles and handler
 * factory to the injected ButtonProvider, and sets a debug id from the code.
 */
package ru.weldalix.core.client.content.toolbar.display.factories;

import com.google.common.base.Preconditions;
import com.google.common.collect.Maps;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.inject.Provider;
import com.google.inject.Singleton;

import java.util.Map;
import java.util.logging.Logger;

import javax.annotation.Nullable;
import javax.inject.Inject;

import ru.weldalix.common.client.utils.ClosureCommand;
import ru.weldalix.core.client.common.command.CommandFactory;
import ru.weldalix.core.client.common.command.CommandGinjector;
import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.core.client.content.toolbar.display.buttons.ButtonPresenter;
import ru.weldalix.core.client.widgets.buttons.AbstractButton;
import ru.weldalix.core.client.widgets.id.DebugIdBuilder;

/**
 * Базовая реализация фабрики.
 */
@Singleton
public class ButtonFactoryImpl implements ButtonFactory
{
    /**
     * Информация о кнопке.
     */
    private static class ButtonInfo
    {
        /**
         * Style names as passed to register; an empty array when none were given, as for APPLY or
         * CANCEL.
         */
        private final String[] styles;
        private final String type;

        ButtonInfo(String type, String[] styles)
        {
            this.type = type;
            this.styles = styles;
        }

        public String[] getStyles()
        {
            return styles;
        }

        public String getType()
        {
            return type;
        }
    }

    /**
     * Информация о типе кнопки.
     */
    private static class ButtonTypeInfo
    {
        /**
         * Builds the display widget for each button of this type; the handler factory below is
         * passed to ButtonProvider alongside it.
         */
        Provider<AbstractButton<?>> displayProvider;
        CommandGinjector.CommandClickHandlerFactory<?, ?> handler;

        public ButtonTypeInfo(Provider<AbstractButton<?>> displayProvider,
                CommandGinjector.CommandClickHandlerFactory<?, ?> handler)
        {
            this.displayProvider = displayProvider;
            this.handler = handler;
        }

        public Provider<AbstractButton<?>> getDisplayProvider()
        {
            return displayProvider;
        }

        public CommandGinjector.CommandClickHandlerFactory<?, ?> getHandler()
        {
            return handler;
        }
    }

    /** Логгер. */
    private static final Logger LOG = Logger.getLogger("ButtonFactory");

    // Фабрика для создания экземпляра презентера кнопки.
    @Inject
    ButtonProvider buttonProvider;

    // Фабрика команд
    @Inject
    CommandFactory commandFactory;

    /** Зарегистрированные кнопки. Ключ - код кнопки */
    private final Map<String, ButtonInfo> buttons = Maps.newHashMap();
    /** Зарегистрированные типы кнопок. Ключ - код типа */
    private final Map<String, ButtonTypeInfo> types = Maps.newHashMap();

    /** {@inheritDoc} */
    @Override
    public ButtonPresenter create(String code, String text)
    {
        // With a null command code the four-argument overload skips the command factory, so the
        // button is built with no command.
        return create(code, text, null, null);
    }

    /** {@inheritDoc} */
    @Override
    public ButtonPresenter create(String code, String text, ClickHandler handler)
    {
        // The button is built without a command, and the given handler is attached afterwards
        // through addClickHandler.
        ButtonPresenter<?> button = create(code, text);
        button.addClickHandler(handler);
        return button;
    }

    /** {@inheritDoc} */
    @Override
    public ButtonPresenter create(String code, String text, @Nullable ClosureCommand<?> cmd)
    {
        // An unregistered code throws NullPointerException here, before any widget is built.
        ButtonInfo info = getButtonInfo(code);

        // Cannot miss, because register checked that the type exists; registering the type again
        // later changes what buttons of that type get here.
        ButtonTypeInfo buttonType = this.types.get(info.getType());

        Provider<AbstractButton<?>> displayProvider = buttonType.getDisplayProvider();
        CommandGinjector.CommandClickHandlerFactory handler = buttonType.getHandler();

        ButtonPresenter<Object> button = buttonProvider.create(text, cmd, displayProvider,
                info.getStyles(), handler);
        
        // The debug id comes from the button code, not from the visible text.
        DebugIdBuilder.ensureDebugId(button.getDisplay(), code);
        
        return button;
    }

    /** {@inheritDoc} */
    @Override
    public ButtonPresenter create(String code, String text, @Nullable String commandCode,
            @Nullable CommandParam<?, ?> param)
    {
        // The command factory is called only when commandCode is non-null; param may still be
        // null.
        ClosureCommand<?> cmd = null == commandCode ? null : commandFactory.create(
                commandCode, param);
        return create(code, text, cmd);
    }

    @Override
    public String[] getStyles(String code)
    {
        // Returns the stored array, not a copy, so changing its elements changes the styles of
        // buttons created later.
        return getButtonInfo(code).getStyles();
    }

    /** {@inheritDoc} */
    @Override
    public void register(final String code, String type, String... styles)
    {
        // Checks run as null code, unknown type, then duplicate code; registering "edit" twice
        // throws IllegalArgumentException, so a code keeps its first type and styles.
        Preconditions.checkNotNull(code, "Button code can't be null");
        Preconditions.checkArgument(this.types.containsKey(type), "Type '" + type + "' isn't registered");
        Preconditions.checkArgument(!this.buttons.containsKey(code), "Button with code '" + code
                + "' already registered");

        LOG.fine("Register button '" + code + "' with type '" + type + "'");
        this.buttons.put(code, new ButtonInfo(type, styles));
    }

    /** {@inheritDoc} */
    @Override
    public void registerButtonType(String type, Provider<AbstractButton<?>> provider,
            CommandGinjector.CommandClickHandlerFactory<?, ?> clickHandlerFactory)
    {
        // Unlike register there is no duplicate check: put replaces the earlier providers of a
        // type already registered.
        Preconditions.checkNotNull(type, "Type can't be null");
        Preconditions.checkNotNull(provider, "Display provider for '" + type + "' can't be null");
        Preconditions.checkNotNull(clickHandlerFactory, "Click handler for '" + type + "' can't be null");

        LOG.fine("Register type '" + type + "'");
        this.types.put(type, new ButtonTypeInfo(provider, clickHandlerFactory));
    }

    /**
     * Получить информацию о кнопке.
     * 
     * @param code код кнопки.
     * @return информация о кнопке.
     */
    protected ButtonInfo getButtonInfo(String code)
    {
        ButtonInfo info = this.buttons.get(code);
        // Turns a missing entry into a NullPointerException whose message names the code.
        Preconditions.checkNotNull(info, "Button with code '" + code + "' not registared");
        return info;
    }
}
