/*
 * Dispatch action that requests one configuration by uuid, answered with GetConfigurationResponse;
 * through IUUIDIdentifiable, code that accepts any uuid-identified object can read that uuid.
 */
package ru.weldalix.advimport.shared.dispatch;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.core.shared.IUUIDIdentifiable;

public class GetConfigurationAction implements Action<GetConfigurationResponse>, IUUIDIdentifiable {
    
    public GetConfigurationAction(String uuid) {
        this.uuid = uuid;
    }
    
    protected GetConfigurationAction() {
    }
    
    private String uuid;
    
    @Override
    public String getUUID() {
        return uuid;
    }

    @Override
    public String toString() {
        // Reads the field directly rather than through getUUID.
        return "GetConfigurationAction [uuid=" + uuid + "]";
    }

}
