/*
 * Dispatch action that names by uuid the configuration to delete; its EmptyResult result type
 * means the caller gets no data back, only success or failure.
 */
package ru.weldalix.advimport.shared.dispatch;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.core.shared.dispatch.EmptyResult;

public class DelConfigurationAction implements Action<EmptyResult> {
    
    public DelConfigurationAction(String uuid) {
        this.uuid = uuid;
    }
    
    /**
     * Leaves uuid null; GWT RPC serialization needs a no-argument constructor.
     */
    protected DelConfigurationAction() {
    }
    
    private String uuid;

    public String getUuid() {
        return uuid;
    }
    
    @Override
    public String toString() {
        return "DelConfigurationAction [uuid=" + getUuid() + "]";
    }
    
}
