/*
 * Dispatch action that asks for a connection to be removed by its code; the result is EmptyResult.
 */
package ru.weldalix.advimport.shared.dispatch;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.core.shared.dispatch.EmptyResult;

/**
 * удалить соединение
 */
public class DeleteAdvImportConnectionAction implements Action<EmptyResult> {

    public DeleteAdvImportConnectionAction(String connectionCode) {
        this.connectionCode = connectionCode;
    }

    /**
     * Package-private rather than protected, so only code in this package and serialization can
     * build an instance with a null code.
     */
    DeleteAdvImportConnectionAction() {
    }
    
    /** уникальный код соединения */
    private String connectionCode;

    public String getConnectionCode() {
        return connectionCode;
    }

    /**
     * The code can be replaced after construction, so one instance can be reused before dispatch.
     */
    public void setConnectionCode(String connectionCode) {
        this.connectionCode = connectionCode;
    }
    
}
