/*
 * Registers, when injected, the two button types and then the toolbar button codes with their
 * types and CSS class names taken from the widget resources. The plain button type pairs the
 * button display provider with the simple command click-handler factory; the push type pairs the
 * push display provider with the lasting command handler factory. Type registration has to come
 * first, because the factory's register rejects any type it does not yet know. Many codes share
 * one style class, and several are registered with no style at all.
 */
package ru.weldalix.core.client.content.toolbar.display.factories;

import com.google.inject.Provider;

import javax.inject.Inject;
import javax.inject.Named;

import ru.weldalix.common.client.utils.ClosureCommand;
import ru.weldalix.core.client.common.command.CommandGinjector;
import ru.weldalix.core.client.common.command.LastingCommandClickHandler;
import ru.weldalix.core.client.common.command.SimpleCommandClickHandler;
import ru.weldalix.core.client.common.command.lasting.LastingCommand;
import ru.weldalix.core.client.css.ButtonsCss;
import ru.weldalix.core.client.widgets.AdditionalCss;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.client.widgets.buttons.AbstractButton;

/**
 * Инициализация базовой фабрики.
 */
public class ButtonFactoryInitializer
{
    /**
     * All registration happens in this constructor; running it a second time against the same
     * factory instance would pass the type step, since types are simply replaced, but fail at the
     * first repeated button code, ADD.
     */
    @SuppressWarnings({"unchecked"})
    @Inject
    protected ButtonFactoryInitializer(
            ButtonFactory buttonFactory,
            @Named(ButtonFactory.ButtonTypes.BUTTON) Provider<AbstractButton<?>> buttonProvider,
            @Named(ButtonFactory.ButtonTypes.PUSH) Provider<AbstractButton<?>> pushProvider,
            CommandGinjector.CommandClickHandlerFactory<SimpleCommandClickHandler, ClosureCommand<?>> simpleHandlerFactory,
            CommandGinjector.CommandClickHandlerFactory<LastingCommandClickHandler, LastingCommand<?, ?>> lastingHandlerFactory,
            WidgetResources widgetResources)
    {
        // Resource bundles whose methods return the CSS class names passed as button styles below.
        ButtonsCss btns = widgetResources.buttons();
        AdditionalCss additional = widgetResources.additional();
        
        // Регистрация типов
        buttonFactory.registerButtonType(ButtonFactory.ButtonTypes.BUTTON, buttonProvider, simpleHandlerFactory);
        // Must precede the push registrations further down, such as ADVLIST_FILTER, or register
        // would reject them as an unknown type.
        buttonFactory.registerButtonType(ButtonFactory.ButtonTypes.PUSH, pushProvider, lastingHandlerFactory);

        // Регистрация кнопок
        buttonFactory.register(ButtonCode.ADD, ButtonFactory.ButtonTypes.BUTTON, btns.addBtn());
        buttonFactory.register(ButtonCode.ADD_COMMENT, ButtonFactory.ButtonTypes.BUTTON, btns.addCommentBtn());
        buttonFactory.register(ButtonCode.ADD_ELEMENT, ButtonFactory.ButtonTypes.BUTTON, btns.addElementBtn());
        buttonFactory.register(ButtonCode.ADD_GROUP, ButtonFactory.ButtonTypes.BUTTON, btns.addGroupBtn());
        // The only entry here with two style names: the generic gButton class plus an extra class
        // from the additional bundle.
        buttonFactory.register(
                ButtonCode.ADD_FILE, 
                ButtonFactory.ButtonTypes.BUTTON, 
                btns.gButton(),
                additional.gButtonAddFile());
        // addBtn is shared by ADD, ADD_FILE_FROM_ADVLIST, ADD_SUPERUSER and both event-action
        // codes, so changing that style changes all of them.
        buttonFactory.register(ButtonCode.ADD_FILE_FROM_ADVLIST, ButtonFactory.ButtonTypes.BUTTON, btns.addBtn());
        buttonFactory.register(ButtonCode.ADD_SC, ButtonFactory.ButtonTypes.BUTTON, btns.addCallBtn());
        buttonFactory.register(ButtonCode.ADD_EVENT_ACTION, ButtonFactory.ButtonTypes.BUTTON, btns.addBtn());
        buttonFactory.register(ButtonCode.ADD_ESCALATION_EVENT_ACTION, ButtonFactory.ButtonTypes.BUTTON, btns.addBtn());
        // APPLY, CANCEL and the other codes registered without styles get an empty style array, so
        // ButtonProvider receives no style names for them.
        buttonFactory.register(ButtonCode.APPLY, ButtonFactory.ButtonTypes.BUTTON);
        buttonFactory.register(ButtonCode.CANCEL, ButtonFactory.ButtonTypes.BUTTON);
        // The change-password button is given the closeBtn style.
        buttonFactory.register(ButtonCode.CHANGE_PASSWORD, ButtonFactory.ButtonTypes.BUTTON,
                btns.closeBtn());
        buttonFactory.register(ButtonCode.CHANGE_RESPONSIBLE, ButtonFactory.ButtonTypes.BUTTON,
                btns.changeRespBtn());
        buttonFactory.register(ButtonCode.CHANGE_STATE, ButtonFactory.ButtonTypes.BUTTON,
                btns.changeStatusBtn());
        // Unlike CHANGE_STATE above, the transition variant has no style name.
        buttonFactory.register(ButtonCode.TRANSITION_CHANGE_STATE, ButtonFactory.ButtonTypes.BUTTON);
        buttonFactory.register(ButtonCode.CHANGE_CASE, ButtonFactory.ButtonTypes.BUTTON, 
                btns.changeTypeBtn());
        buttonFactory.register(ButtonCode.CHANGE_ASSOCIATION, ButtonFactory.ButtonTypes.BUTTON, 
                btns.changeAssocBtn());
        buttonFactory.register(ButtonCode.COPY, ButtonFactory.ButtonTypes.BUTTON, btns.copyBtn());
        buttonFactory.register(ButtonCode.DELETE, ButtonFactory.ButtonTypes.BUTTON, btns.deleteBtn());
        // DEFAULT carries only the generic gButton class.
        buttonFactory.register(ButtonCode.DEFAULT, ButtonFactory.ButtonTypes.BUTTON, btns.gButton());
        buttonFactory.register(ButtonCode.EDIT, ButtonFactory.ButtonTypes.BUTTON, btns.editBtn());
        buttonFactory.register(ButtonCode.EDIT_ORDER, ButtonFactory.ButtonTypes.BUTTON, btns.editBtn());
        buttonFactory.register(ButtonCode.EDIT_COMMENT, ButtonFactory.ButtonTypes.BUTTON, btns.editBtn());
        buttonFactory.register(ButtonCode.EDIT_PROPERTIES, ButtonFactory.ButtonTypes.BUTTON, btns.editBtn());
        buttonFactory.register(ButtonCode.ERASE, ButtonFactory.ButtonTypes.BUTTON, btns.eraseBtn());
        buttonFactory.register(ButtonCode.EXPORT_ADVLIST, ButtonFactory.ButtonTypes.BUTTON, btns.expBtn());
        // Filter, removed-items and sort are push buttons, so their commands go through the
        // lasting command handler factory rather than the simple one.
        buttonFactory.register(ButtonCode.ADVLIST_FILTER, ButtonFactory.ButtonTypes.PUSH, btns.filterBtn());
        // Shares restoreBtn with RESTORE but differs in type, so it gets the push display and
        // handler instead of the plain ones.
        buttonFactory.register(ButtonCode.ADVLIST_REMOVED, ButtonFactory.ButtonTypes.PUSH, btns.restoreBtn());
        buttonFactory.register(ButtonCode.LINK, ButtonFactory.ButtonTypes.BUTTON, btns.linkBtn());
        // Same style as LINK; only the type differs, and the type, not the style, selects the
        // display provider and handler factory.
        buttonFactory.register(ButtonCode.LINK_PUSH, ButtonFactory.ButtonTypes.PUSH, btns.linkBtn());
        buttonFactory.register(ButtonCode.MOVE, ButtonFactory.ButtonTypes.BUTTON, btns.replaceBtn());
        buttonFactory.register(ButtonCode.REFRESH, ButtonFactory.ButtonTypes.BUTTON, btns.refreshBtn());
        buttonFactory.register(ButtonCode.REFRESH_LOG, ButtonFactory.ButtonTypes.BUTTON, btns.refreshBtn());
        buttonFactory.register(ButtonCode.CLEAR_LOG, ButtonFactory.ButtonTypes.BUTTON, btns.eraseBtn());
        // A push button with no style names, unlike REFRESH, which is a plain button with
        // refreshBtn.
        buttonFactory.register(ButtonCode.REFRESH_PUSH, ButtonFactory.ButtonTypes.PUSH);
        buttonFactory.register(ButtonCode.ADD_SUPERUSER, ButtonFactory.ButtonTypes.BUTTON, btns.addBtn());
        buttonFactory.register(ButtonCode.REMOVE, ButtonFactory.ButtonTypes.BUTTON, btns.archiveBtn());
        buttonFactory.register(ButtonCode.RESET, ButtonFactory.ButtonTypes.BUTTON);
        buttonFactory.register(ButtonCode.RESOLVE, ButtonFactory.ButtonTypes.BUTTON, btns.resolveBtn());
        buttonFactory.register(ButtonCode.RESTORE, ButtonFactory.ButtonTypes.BUTTON, btns.restoreBtn());
        buttonFactory.register(ButtonCode.SAVE, ButtonFactory.ButtonTypes.BUTTON, btns.saveBtn());
        buttonFactory.register(ButtonCode.ADVLIST_SORT, ButtonFactory.ButtonTypes.PUSH, btns.sortBtn());
        // SUB is registered with the subBtn style; its code has no descriptive comment of its own.
        buttonFactory.register(ButtonCode.SUB, ButtonFactory.ButtonTypes.BUTTON, btns.subBtn());
        buttonFactory.register(ButtonCode.SWITCH, ButtonFactory.ButtonTypes.BUTTON, btns.switchBtn());
        buttonFactory.register(
                ButtonCode.OPEN_MASS_SERVICE_CALL_FORM_FOR_MASS_CALL,
                ButtonFactory.ButtonTypes.BUTTON,
                btns.massBtn());
        buttonFactory.register(
                ButtonCode.OPEN_MASS_SERVICE_CALL_FORM_FOR_REGULAR_CALL,
                ButtonFactory.ButtonTypes.BUTTON,
                btns.unmassBtn());
        buttonFactory.register(ButtonCode.LOGIN_AS_USER, ButtonFactory.ButtonTypes.BUTTON);
        buttonFactory.register(ButtonCode.REPEAT_PROCESSING, ButtonFactory.ButtonTypes.BUTTON);
        buttonFactory.register(ButtonCode.SAVE_PRS, ButtonFactory.ButtonTypes.BUTTON, btns.savePrsBtn());
        buttonFactory.register(ButtonCode.RUN_IT_NOW, ButtonFactory.ButtonTypes.BUTTON, btns.startBtn());
        // Reuses addCallBtn, the same style as ADD_SC.
        buttonFactory.register(ButtonCode.VALIDATE_CONNECTION, ButtonFactory.ButtonTypes.BUTTON, btns.addCallBtn());
        
        // The three mobile add codes get no styles, while the mobile edit and delete codes below
        // reuse editBtn and deleteBtn.
        buttonFactory.register(ButtonCode.ADD_MOBILE_LIST, ButtonFactory.ButtonTypes.BUTTON);
        buttonFactory.register(ButtonCode.ADD_MOBILE_CARD, ButtonFactory.ButtonTypes.BUTTON);
        buttonFactory.register(ButtonCode.ADD_MOBILE_ATTR, ButtonFactory.ButtonTypes.BUTTON);
        buttonFactory.register(ButtonCode.EDIT_MOBILE_CONTENT, ButtonFactory.ButtonTypes.BUTTON, btns.editBtn());
        buttonFactory.register(ButtonCode.DEL_MOBILE_CONTENT, ButtonFactory.ButtonTypes.BUTTON, btns.deleteBtn());
    }
}
