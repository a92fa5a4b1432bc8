/*
 * Supplies the add-super-user mode of the super-user form. It takes its caption from the messages
 * and gives an empty, editable text-box login property.
 */
package ru.weldalix.core.client.forms.superuser;

import ru.weldalix.core.client.CoreGinjector;
import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.shared.dto.DtObject;

public class AddUserMode implements ISuperUserFormMode
{

    @Override
    public String getCaption(CommonMessages messages)
    {
        return messages.addSuperUser();
    }

    @Override
    public HasProperties.Property<String> getLoginProperty(CoreGinjector injector, CommonMessages messages,
            DtObject admin)
    {
        HasProperties.Property<String> result = injector.textBoxProperty();
        result.setCaption(messages.login());
        // The login starts blank because there is no existing account yet. The admin argument is
        // not read in this mode.
        result.setValue("");
        return result;
    }

}
