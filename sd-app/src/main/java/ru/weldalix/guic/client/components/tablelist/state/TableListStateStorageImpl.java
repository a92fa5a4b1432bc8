/*
 * Keeps serialized table-list state in the storage bound under the name sessionStorage. The key
 * combines the current user's login, the session id and the table list's fqn, so each user and
 * session gets its own entry per table. For example, login u1, session s9 and fqn T give
 * "u1#s9#T#state". getState returns whatever storage holds under that key. saveState writes only
 * persistent states with a non-empty serialized form and leaves any stored value untouched
 * otherwise.
 */
package ru.weldalix.guic.client.components.tablelist.state;

import com.google.gwt.storage.client.Storage;

import java.util.logging.Logger;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Singleton;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.client.SecurityHelper;
import ru.weldalix.guic.shared.components.TableList;
import ru.weldalix.guic.shared.components.tablelist.TableListState;

@Singleton
public class TableListStateStorageImpl implements TableListStateStorage 
{
    public static final Logger LOG = Logger.getLogger(TableListStateStorageImpl.class.getName());

    @Inject
    @Named("sessionStorage")
    private Storage storage;

    @Inject
    private SecurityHelper security;

    @Override
    public String getState(TableList tableList)
    {
        String key = getCacheKey(tableList);
        return storage.getItem(key);
    }

    @Override
    public void saveState(TableList tableList, TableListState state, String serialized)
    {    
        if (!state.isPersistent() || StringUtilities.isEmpty(serialized))
            return;
    
        String key = getCacheKey(tableList);
        storage.setItem(key, serialized);
    }

    private String getCacheKey(TableList tableList)
    {
        String user = security.getCurrentUser().getLogin();
        String sessionId = security.getSessionId();
        return new StringBuilder()        
                .append(user)
                .append("#")
                .append(sessionId)
                .append("#")
                .append(tableList.getFqn())
                .append("#state")
                .toString();
    }
}
