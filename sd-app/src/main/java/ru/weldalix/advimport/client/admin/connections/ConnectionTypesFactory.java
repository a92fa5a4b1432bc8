/*
 * Maps connections to a ConnectionType and to per-type property customizers. determineType reads
 * the concrete class, create picks the LDAP or SQL assisted factory, and createConnection makes an
 * empty connection of a chosen type. Only LDAP and SQL are handled; any other type raises
 * IllegalArgumentException.
 */
package ru.weldalix.advimport.client.admin.connections;

import javax.inject.Inject;

import ru.weldalix.advimport.shared.connect.AdvImportConnection;
import ru.weldalix.advimport.shared.connect.ConnectionType;
import ru.weldalix.advimport.shared.connect.LDAPConnection;
import ru.weldalix.advimport.shared.connect.SQLConnection;
import ru.weldalix.core.client.widgets.HasProperties;

public class ConnectionTypesFactory
{
    public interface PropertiesCustomizerFactory<T extends AdvImportConnection>
    {
        public PropertiesCustomizer<T> create(HasProperties properties, boolean edit);
    }
    
    @Inject
    PropertiesCustomizerFactory<LDAPConnection> ldapPCFactory;
    @Inject
    PropertiesCustomizerFactory<SQLConnection> sqlPCFactory;
    
    public PropertiesCustomizer<AdvImportConnection> create(AdvImportConnection connection, HasProperties properties, boolean edit)
    {
        return create(determineType(connection), properties, edit);
    }
    
    public PropertiesCustomizer<AdvImportConnection> create(ConnectionType type, HasProperties properties, boolean edit)
    {
        PropertiesCustomizerFactory<? extends AdvImportConnection> pcFactory = null;
        switch (type)
        {
            case LDAP:
                pcFactory = ldapPCFactory;
                break;
            case SQL:
                pcFactory = sqlPCFactory;
                break;
            default:
                throw new IllegalArgumentException();
        }
        
        // The cast widens a subtype customizer to the base type. Callers must then pass
        // connections of the matching class, for example an SQLConnection to the customizer made
        // for ConnectionType.SQL.
        @SuppressWarnings("unchecked")
        PropertiesCustomizer<AdvImportConnection> result =
                        (PropertiesCustomizer<AdvImportConnection>) pcFactory.create(properties, edit);
        return result;
    }
    
    public AdvImportConnection createConnection(ConnectionType connectionType)
    {
        switch (connectionType)
        {
            case LDAP:
                return new LDAPConnection();
            case SQL:
                return new SQLConnection();
            default:
                throw new IllegalArgumentException();
        }
    }
    
    public ConnectionType determineType(AdvImportConnection connection)
    {
        // A null connection fails both instanceof tests, so it also ends in
        // IllegalArgumentException rather than returning a null type.
        ConnectionType type = connection instanceof LDAPConnection ? ConnectionType.LDAP :
                (connection instanceof SQLConnection ? ConnectionType.SQL : null);
        if (type == null)
        {
            throw new IllegalArgumentException();
        }
        return type;
    }
}
