/*
 * Result of the get, add, edit and history-period actions, holding one ImportConfigContainer
 * through SimpleResult.
 */
package ru.weldalix.advimport.shared.dispatch;

import ru.weldalix.advimport.shared.ImportConfigContainer;
import ru.weldalix.core.shared.dispatch.SimpleResult;

public class GetConfigurationResponse extends SimpleResult<ImportConfigContainer> {

    public GetConfigurationResponse(ImportConfigContainer conf) {
        super(conf);     
    }
    
    protected GetConfigurationResponse() {
    }
    
    @Override
    public String toString() {
        // Calls get() twice, so this throws NullPointerException whenever get() returns null.
        return "GetConfigurationResponse [uuid=" + get().getUUID() + ", title="
                + get().getTitle() + "]";
    }

}
