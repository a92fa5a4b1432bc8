/*
 * Presenter for the escalation-scheme properties tab. In onBind it adds each injected property row
 * to the display and builds the toolbar with switch, edit and delete commands, all sharing the
 * context's local event bus. revealDisplay fills every row from the context's current scheme and
 * updates the switch caption. refreshDisplay first points each command at that scheme and then
 * reveals. switchButton and the commands are created only in onBind, so onBind must run before
 * either display method.
 */
package ru.weldalix.metainfoadmin.client.escalation.scheme.attributes;

import com.google.common.collect.Lists;
import com.google.gwt.event.shared.EventBus;
import com.google.inject.assistedinject.Assisted;
import com.google.inject.name.Named;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

import net.customware.gwt.dispatch.client.DispatchAsync;

import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.content.toolbar.display.ToolBarDisplayMediator;
import ru.weldalix.core.client.content.toolbar.display.buttons.ButtonPresenter;
import ru.weldalix.core.client.content.toolbar.display.factories.ButtonFactory;
import ru.weldalix.core.client.mvp.BasicPresenter;
import ru.weldalix.core.client.widgets.properties.container.AttributePropertyDescription;
import ru.weldalix.core.shared.Container;
import ru.weldalix.core.shared.escalation.EscalationScheme;
import ru.weldalix.metainfoadmin.client.attributes.InfoDisplay;
import ru.weldalix.metainfoadmin.client.escalation.scheme.EscalationSchemeContext;
import ru.weldalix.metainfoadmin.client.escalation.scheme.attributes.commands.EscalationSchemeAttributesCommandsGinjector;
import ru.weldalix.metainfoadmin.client.escalation.schemes.commands.DeleteEscalationSchemeCommandContext;
import ru.weldalix.metainfoadmin.client.escalation.schemes.commands.EditEscalationSchemeCommandContext;
import ru.weldalix.metainfoadmin.client.escalation.schemes.commands.EscalationSchemeCommand;
import ru.weldalix.metainfoadmin.client.escalation.schemes.commands.EscalationSchemesCommandsGinModule;
import ru.weldalix.metainfoadmin.client.escalation.schemes.commands.ToggleEscalationSchemeCommandContext;

/**
 * Разметка вкладки: "Свойства схемы эскалаций"
 *
 */
public class EscalationSchemeAttributesPresenter extends BasicPresenter<InfoDisplay>
{
    /**
     * The ordered property rows from the module provider. The same list objects are added in
     * onBind and filled in revealDisplay.
     */
    @SuppressWarnings("hiding")
    @Inject
    @Named(EscalationSchemeAttributesGinModule.ESCALATION_SCHEME_ATTRIBUTES)
    ArrayList<AttributePropertyDescription<?, EscalationScheme>> properties;

    /**
     * Maps a state string to the switch caption. It is shared and must only be read.
     */
    @Inject
    @Named(EscalationSchemeAttributesGinModule.ESCALATION_SCHEME_STATE_CAPTION)
    HashMap<String, String> stateCaptions;

    @Inject
    EscalationSchemeAttributesMessages messages;

    @Inject
    CommonMessages commonMessages;

    @Inject
    EscalationSchemesCommandsGinModule.EscalationSchemeCommandFactory<ToggleEscalationSchemeCommandContext> toggleCommandFactory;
    @Inject
    EscalationSchemesCommandsGinModule.EscalationSchemeCommandFactory<EditEscalationSchemeCommandContext> editCommandFactory;
    @Inject
    EscalationSchemeAttributesCommandsGinjector.DeleteEscalationSchemeCommandFactory deleteCommandFactory;

    @Inject
    ButtonFactory buttonFactory;

    @Inject
    DispatchAsync dispatch;

    private final EscalationSchemeContext context;

    private ToolBarDisplayMediator toolBar;

    // Кнопка для переключения состояния
    private ButtonPresenter<?> switchButton;

    /**
     * Список команд для редактирования схем.
     */
    private List<EscalationSchemeCommand<?>> commands = Lists.newArrayList();

    @Inject
    public EscalationSchemeAttributesPresenter(@Assisted EscalationSchemeContext context, InfoDisplay display,
            EventBus eventBus)
    {
        super(display, eventBus);
        this.context = context;
        // The mediator wraps the display's toolbar. Buttons are added to it in bindToolBar and it
        // is bound after all three are added.
        toolBar = new ToolBarDisplayMediator<>(getDisplay().getToolBar());
    }

    @SuppressWarnings("unchecked")
    @Override
    public void refreshDisplay()
    {
        // Each command got the scheme that was current when bindToolBar ran. If the context now
        // holds a different scheme object, each command is pointed at it here, so the buttons act
        // on the scheme that is shown.
        for (EscalationSchemeCommand<?> command : commands)
        {
            command.setEscalationScheme(context.getEscalationScheme());
        }
        revealDisplay();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void revealDisplay()
    {
        // Each row reads its own value from the scheme through its getter function.
        for (AttributePropertyDescription<?, EscalationScheme> propDesc : properties)
        {
            propDesc.setValue(context.getEscalationScheme());
        }
        // The caption follows the state. For example, after a toggle from "on" to "off", the
        // button shows the switch-on caption. A state with no map entry gives a null title.
        switchButton.setTitle(stateCaptions.get(context.getEscalationScheme().getState()));
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onBind()
    {
        getDisplay().setTitle(messages.escalationSchemeAttributes());
        // The debug id is the key string given to each row in the module, such as "title" or
        // "enabled".
        for (AttributePropertyDescription<?, EscalationScheme> propDesc : properties)
        {
            getDisplay().add(propDesc.getProperty(), propDesc.getDebugId());
        }
        bindToolBar();
    }

    /**
     * Добавляет кнопки на панель.
     */
    private void bindToolBar()
    {
        // The three commands each get their own context object, but all use the same local event
        // bus and display. Delete uses this tab's own factory, so its callback leaves the page
        // after success.
        EscalationSchemeCommand<?> switchCommand = toggleCommandFactory.create(
                Container.<ToggleEscalationSchemeCommandContext>create(
                        new ToggleEscalationSchemeCommandContext(context.getLocalEventBus(), getDisplay())))
                .setEscalationScheme(context.getEscalationScheme());

        EscalationSchemeCommand<?> editCommand = editCommandFactory.create(
                Container.<EditEscalationSchemeCommandContext>create(
                        new EditEscalationSchemeCommandContext(context.getLocalEventBus(), getDisplay())))
                .setEscalationScheme(context.getEscalationScheme());

        EscalationSchemeCommand<?> deleteCommand = deleteCommandFactory.create(
                Container.<DeleteEscalationSchemeCommandContext>create(
                        new DeleteEscalationSchemeCommandContext(context.getLocalEventBus(), getDisplay())))
                .setEscalationScheme(context.getEscalationScheme());

        // These are the commands that refreshDisplay updates. Calling bindToolBar again would add
        // them a second time.
        commands.add(switchCommand);
        commands.add(editCommand);
        commands.add(deleteCommand);

        // The switch button's first caption comes from the state at bind time. revealDisplay keeps
        // it up to date after that.
        switchButton = buttonFactory.create("switch",
                stateCaptions.get(context.getEscalationScheme().getState()), switchCommand);

        // Добавлем инструменты в ToolBar
        toolBar.add(switchButton);
        toolBar.add(buttonFactory.create("edit", commonMessages.edit(), editCommand));
        toolBar.add(buttonFactory.create("del", commonMessages.delete(), deleteCommand));
        toolBar.bind();
    }
}
