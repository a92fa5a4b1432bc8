/*
 * Shows the JDBC driver of an SQL connection in a shared property panel, either as an editable
 * text box that must not be left empty or as read-only text. bind has to run first: it creates the
 * property and registers it at the given index. fillProperties and fillValues then copy the driver
 * between the connection and that property, and unbind removes the registration.
 */
package ru.weldalix.advimport.client.admin.connections;

import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import ru.weldalix.advimport.client.admin.AdvImportMessages;
import ru.weldalix.advimport.shared.connect.SQLConnection;
import ru.weldalix.core.client.validation.NotEmptyValidator;
import ru.weldalix.core.client.validation.Processor;
import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.client.widgets.id.DebugIdBuilder;
import ru.weldalix.core.client.widgets.properties.PropertiesGinjector;

/**
 * Контроллер, отвечающий за отображение свойств SQL-подключения
 * 
 */
public class SQLConnectionProperties implements PropertiesCustomizer<SQLConnection>
{
    /**
     * Registration handle returned by addProperty, kept so that unbind can remove the property
     * from the panel.
     */
    HasProperties.PropertyRegistration<String> jdbcDriver;

    @Inject
    AdvImportMessages messages;

    @Inject
    PropertiesGinjector propertiesGinjector;

    @Inject
    NotEmptyValidator notEmptyValidator;

    private final HasProperties properties;
    private final boolean edit;
    private HasProperties.Property<String> jdbcDriverProperty;

    @Inject
    public SQLConnectionProperties(@Assisted HasProperties properties, @Assisted boolean edit)
    {
        this.properties = properties;
        this.edit = edit;
    }

    @Override
    public void bind(int idx, Processor validation)
    {
        // The edit flag picks the widget: a text box when editing, plain text when viewing.
        jdbcDriverProperty = edit ? propertiesGinjector.textBoxProperty() : propertiesGinjector.textProperty();
        jdbcDriverProperty.setCaption(messages.jdbcProtocolDriver());
        // The validation processor is used only in edit mode, so a read-only caller may pass null,
        // as the connection info card does.
        if (edit)
        {
            jdbcDriverProperty.setValidationMarker(true);
            validation.validate(jdbcDriverProperty, notEmptyValidator);
        }
        DebugIdBuilder.ensureDebugId(jdbcDriverProperty, "JDBCDriver");
        jdbcDriver = properties.addProperty(jdbcDriverProperty, idx);
    }

    @Override
    public void fillProperties(SQLConnection connection)
    {
        // A null connection leaves the freshly created property unchanged.
        if(connection != null)
        {
            jdbcDriverProperty.setValue(connection.getJdbcDriver());
        }
    }

    @Override
    public void fillValues(SQLConnection connection)
    {
        // Needs a non-null connection and a prior bind, because the property is created there.
        connection.setJdbcDriver(jdbcDriverProperty.getValue());
    }

    @Override
    public void unbind()
    {
        // Valid only after bind, which sets the registration.
        jdbcDriver.unregister();
    }
}
