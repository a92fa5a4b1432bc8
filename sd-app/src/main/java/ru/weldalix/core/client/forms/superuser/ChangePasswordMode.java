/*
 * Supplies the password-change mode of the super-user form. The login property is disabled and
 * prefilled from the employee, so only the password fields are edited.
 */
package ru.weldalix.core.client.forms.superuser;

import ru.weldalix.core.client.CoreGinjector;
import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.shared.dto.DtObject;

public class ChangePasswordMode implements ISuperUserFormMode
{

    @Override
    public String getCaption(CommonMessages messages)
    {
        return messages.passwordChange();
    }

    @Override
    public HasProperties.Property<String> getLoginProperty(CoreGinjector injector, CommonMessages messages,
            DtObject employee)
    {
        HasProperties.Property<String> result = injector.textProperty();
        result.setCaption(messages.login());
        result.setDisable();
        // The cast requires the "login" property to hold a String (or null). Any other type throws
        // ClassCastException here.
        String loginProperty = (String)employee.getProperty("login");
        result.setValue(loginProperty);
        return result;
    }

}
