/*
 * Reads and writes a table list's serialized state as a string, keyed by the table list; the
 * implementation chooses the key.
 */
package ru.weldalix.guic.client.components.tablelist.state;

import com.google.inject.ImplementedBy;

import ru.weldalix.guic.shared.components.TableList;
import ru.weldalix.guic.shared.components.tablelist.TableListState;

@ImplementedBy(TableListStateStorageImpl.class)
public interface TableListStateStorage
{

    String getState(TableList tableList);
    void saveState(TableList tableList, TableListState state, String serialized);

}
