/*
 * Dispatch action with no parameters that fetches the connections, answered with a SimpleResult
 * wrapping a list of AdvImportConnection.
 */
package ru.weldalix.advimport.shared.dispatch;

import java.util.List;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.advimport.shared.connect.AdvImportConnection;
import ru.weldalix.core.shared.dispatch.SimpleResult;

/**
 * получить список соединений
 */
public class GetConnectionListAction implements Action<SimpleResult<List<AdvImportConnection>>> {

    public GetConnectionListAction() {
    }

}
