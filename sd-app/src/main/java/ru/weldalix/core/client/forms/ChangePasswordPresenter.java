/*
 * Builds a change-password dialog on the OK/Cancel presenter. When bound, it captions the dialog
 * and adds two string properties, the password and its confirmation, to the property dialog
 * display. Each property is checked for emptiness through the shared validation processor. Any
 * value change in either property reruns the password utilities' cross-check of the pair.
 */
package ru.weldalix.core.client.forms;

import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.event.shared.EventBus;
import com.google.inject.name.Named;

import javax.inject.Inject;

import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.utils.PasswordFormUtils;
import ru.weldalix.core.client.validation.NotEmptyValidator;
import ru.weldalix.core.client.validation.Processor;
import ru.weldalix.core.client.widgets.HasProperties;

public class ChangePasswordPresenter extends OkCancelPresenter<PropertyDialogDisplay>
{
    @Inject
    Processor validation;
    @Inject
    private NotEmptyValidator notEmptyValidator;
    @Inject
    protected PasswordFormUtils utils;
    @Inject
    protected CommonMessages messages;

    @Inject
    @Named("passwordTextBox")
    protected HasProperties.Property<String> password;

    @Inject
    @Named("passwordTextBox")
    protected HasProperties.Property<String> passwordConfirmation;

    @Inject
    public ChangePasswordPresenter(PropertyDialogDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
    }

    @Override
    protected void onBind()
    {
        // The base binding runs first, so the display is already set up before the caption is
        // applied and the fields are added.
        super.onBind();
        setCaption(messages.changePassword());
        // Properties are added to the display in call order, so the password field comes before
        // its confirmation.
        bindProperty(password, messages.password(), "password");
        bindProperty(passwordConfirmation, messages.passwordConfirm(), "passwordConfirmation");
    }

    private void bindProperty(HasProperties.Property<String> property, String title, String debugId)
    {
        property.setCaption(title);
        property.ensureDebugId(debugId);
        property.setValidationMarker(true);
        // Both fields trigger the same check on the pair, so a mismatch is re-evaluated whichever
        // field the user edits last.
        property.addValueChangeHandler(new ValueChangeHandler<String>()
        {
            @Override
            public void onValueChange(ValueChangeEvent<String> event)
            {
                validatePassword();
            }
        });
        // The not-empty rule is registered per field, separately from the pairwise check run on
        // value changes.
        validation.validate(property, notEmptyValidator);
        getDisplay().add(property);
    }

    private void validatePassword()
    {
        utils.validatePassword(password, passwordConfirmation);
    }
}
