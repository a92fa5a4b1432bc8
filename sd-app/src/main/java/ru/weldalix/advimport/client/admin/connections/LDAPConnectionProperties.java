/*
 * Adds LDAP-specific rows to a property list: authentication type, security protocol and
 * connection timeout in minutes. The edit flag, fixed at construction, decides whether bind
 * creates the textBox and integer variants or the text-only variants. The timeout becomes either a
 * validated Long property or its string form. Call bind before fillProperties or fillValues, since
 * those methods use the properties that bind creates. unbind removes the rows through the
 * registrations that bind keeps.
 */
package ru.weldalix.advimport.client.admin.connections;

import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import ru.weldalix.advimport.client.admin.AdvImportMessages;
import ru.weldalix.advimport.shared.connect.LDAPConnection;
import ru.weldalix.core.client.validation.ConnectionTimeoutValidator;
import ru.weldalix.core.client.validation.Processor;
import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.client.widgets.id.DebugIdBuilder;
import ru.weldalix.core.client.widgets.properties.PropertiesGinjector;

public class LDAPConnectionProperties implements PropertiesCustomizer<LDAPConnection>
{
    @Inject
    private ConnectionTimeoutValidator connectionTimeoutValidator;

    HasProperties.PropertyRegistration<String> authType;
    HasProperties.PropertyRegistration<String> secProtocol;
    /**
     * Only one of the two timeout registrations is set, depending on edit.
     */
    HasProperties.PropertyRegistration<Long> timeoutRegistation;
    HasProperties.PropertyRegistration<String> timeoutTextRegistation;

    @Inject
    AdvImportMessages messages;

    @Inject
    PropertiesGinjector injector;

    private final HasProperties properties;
    private final boolean edit;
    private HasProperties.Property<String> secProperty;
    private HasProperties.Property<String> authProperty;
    private HasProperties.Property<Long> timeoutProperty;
    private HasProperties.Property<String> timeoutTextProperty;

    @Inject
    public LDAPConnectionProperties(@Assisted HasProperties properties, @Assisted boolean edit)
    {
        this.properties = properties;
        this.edit = edit;
    }

    @Override
    public void bind(int idx, Processor validation)
    {
        // Rows go to positions idx, idx+1 and idx+2; with idx 3 the rows land at 3, 4 and 5.
        authProperty = edit ? injector.textBoxProperty() : injector.textProperty();
        authProperty.setCaption(messages.authenticationType());
        DebugIdBuilder.ensureDebugId(authProperty, "LDAPAuthType");
        authType = properties.addProperty(authProperty, idx);

        secProperty = edit ? injector.textBoxProperty() : injector.textProperty();
        secProperty.setCaption(messages.securityProtocol());
        DebugIdBuilder.ensureDebugId(secProperty, "LDAPSecProtocol");
        secProtocol = properties.addProperty(secProperty, idx + 1);

        if (edit)
        {
            timeoutProperty = injector.integerProperty();
            timeoutProperty.setCaption(messages.connectionTimeout());
            timeoutProperty.setValidationMarker(true);
            // Starts at 1, so a new connection has a timeout value even if fillProperties gets
            // null. The validator is registered with the Processor passed to bind.
            timeoutProperty.setValue(1L);
            validation.validate(timeoutProperty, connectionTimeoutValidator);
            DebugIdBuilder.ensureDebugId(timeoutProperty, "connectionTimeout");
            timeoutRegistation = properties.addProperty(timeoutProperty, idx + 2);
        }
        else
        {
            timeoutTextProperty = injector.textProperty();
            timeoutTextProperty.setCaption(messages.connectionTimeout());
            DebugIdBuilder.ensureDebugId(timeoutTextProperty, "connectionTimeout");
            timeoutTextRegistation = properties.addProperty(timeoutTextProperty, idx + 2);
        }
    }

    @Override
    public void fillProperties(LDAPConnection connection)
    {
        // A null connection leaves the rows at their initial values, for example a timeout of 1 in
        // edit mode.
        if (connection != null)
        {
            authProperty.setValue(connection.getAuthType());
            secProperty.setValue(connection.getSecProtocol());
            if (edit)
            {
                timeoutProperty.setValue((long) connection.getConnectionTimeoutMin());
            }
            else
            {
                // Outside edit mode the minutes are shown as text, so 15 becomes "15".
                timeoutTextProperty.setValue(String.valueOf(connection.getConnectionTimeoutMin()));
            }
        }
    }

    @Override
    public void fillValues(LDAPConnection connection)
    {
        connection.setAuthType(authProperty.getValue());
        connection.setSecProtocol(secProperty.getValue());
        // Reads the numeric timeout property, which bind creates only in edit mode, and narrows
        // the Long to an int.
        connection.setConnectionTimeoutMin(timeoutProperty.getValue().intValue());
    }

    @Override
    public void unbind()
    {
        authType.unregister();
        secProtocol.unregister();
        // The null checks pick whichever timeout row bind created, since the other property was
        // never set.
        if (timeoutProperty != null)
        {
            timeoutRegistation.unregister();
        }
        if (timeoutTextProperty != null)
        {
            timeoutTextRegistation.unregister();
        }
    }
}
