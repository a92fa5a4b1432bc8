/*
 * Dispatch action that sends a connection description to be stored, with a flag choosing between
 * creating it and changing it; the answer wraps the saved AdvImportConnection.
 */
package ru.weldalix.advimport.shared.dispatch;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.advimport.shared.connect.AdvImportConnection;
import ru.weldalix.core.shared.dispatch.SimpleResult;

/**
 * сохранить соединение, если соединение новое, то сохранить с этим кодом, иначе - изменить
 */
public class SaveAdvImportConnectionAction implements Action<SimpleResult<AdvImportConnection>> {

    public SaveAdvImportConnectionAction(AdvImportConnection connection, boolean isNew) {
        this.connection = connection;
        this.isNew = isNew;
    }

    /**
     * After this constructor, connection is null and isNew is false, so an unfilled action would
     * ask for a change, not a creation.
     */
    protected SaveAdvImportConnectionAction() {
    }
    
    /** описание коннекта */
    private AdvImportConnection connection;
    
    /** новое или изменить */
    private boolean isNew;

    public AdvImportConnection getConnection() {
        return connection;
    }

    /**
     * Getter isNew and setter setNew form a bean property named "new" over the isNew field.
     */
    public boolean isNew() {
        return isNew;
    }

    public void setConnection(AdvImportConnection connection) {
        this.connection = connection;
    }

    public void setNew(boolean isNew) {
        this.isNew = isNew;
    }

}
