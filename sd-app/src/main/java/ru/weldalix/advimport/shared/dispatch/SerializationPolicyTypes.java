/*
 * Holds placeholder classes whose fields make the connection types known to GWT RPC serialization.
 */
package ru.weldalix.advimport.shared.dispatch;

import net.customware.gwt.dispatch.shared.Action;
import net.customware.gwt.dispatch.shared.Result;

import ru.weldalix.advimport.shared.connect.AdvImportConnection;
import ru.weldalix.advimport.shared.connect.LDAPConnection;
import ru.weldalix.advimport.shared.connect.SQLConnection;

/**
 * типы, необходимые для побитной сериализации серверных объектов
 */
public interface SerializationPolicyTypes {
    
    /**
     * Implements Result, so the three connection types become reachable as result data when the
     * serialization policy is built; the fields are never read.
     */
    class SerializeTypes implements Result {
        LDAPConnection dummyLDAPConnection;
        SQLConnection dummySQLConnection;
        AdvImportConnection dummyAdvImportConnection;
    }

    /**
     * Implements Action, covering the same three types for data sent to the server.
     */
    class DeserializeTypes implements Action<Result> {
        LDAPConnection dummyLDAPConnection;
        SQLConnection dummySQLConnection;
        AdvImportConnection dummyAdvImportConnection;
    }
}
