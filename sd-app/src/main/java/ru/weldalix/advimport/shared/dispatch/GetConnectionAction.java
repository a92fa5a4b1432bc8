/*
 * Dispatch action that fetches one connection by its code; the answer is a SimpleResult wrapping
 * an AdvImportConnection.
 */
package ru.weldalix.advimport.shared.dispatch;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.advimport.shared.connect.AdvImportConnection;
import ru.weldalix.core.shared.dispatch.SimpleResult;

/** 
 * получить соединение по коду 
 */
public class GetConnectionAction implements Action<SimpleResult<AdvImportConnection>> {

    public GetConnectionAction(String connectionCode) {
        this.connectionCode = connectionCode;
    }

    /**
     * Package-private, so outside this package only serialization can create an instance without a
     * code.
     */
    GetConnectionAction() {
    }

    /** уникальный код соединения */
    private String connectionCode;

    public String getConnectionCode() {
        return connectionCode;
    }

    /**
     * Lets the code be set after construction, as with DeleteAdvImportConnectionAction.
     */
    public void setConnectionCode(String connectionCode) {
        this.connectionCode = connectionCode;
    }

}
