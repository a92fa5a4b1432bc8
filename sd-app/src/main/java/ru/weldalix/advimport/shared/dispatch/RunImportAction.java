/*
 * Dispatch action that starts an import for the configuration with the given uuid, passing an
 * IProperties set along with it; the EmptyResult answer returns no data.
 */
package ru.weldalix.advimport.shared.dispatch;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.core.shared.dispatch.EmptyResult;

public class RunImportAction implements Action<EmptyResult> {
    
    public RunImportAction(String uuid, IProperties properties) {
        this.uuid = uuid;
        this.properties = properties;
    }
    
    protected RunImportAction() {
    }
    
    private String uuid;
    
    private IProperties properties;

    public IProperties getProperties() {
        return properties;
    }

    public String getUuid() {
        return uuid;
    }
    
    @Override
    public String toString() {
        // The properties part comes from the IProperties implementation's own toString.
        return "RunImportAction [uuid=" + getUuid() + ", properties="
                + getProperties() + "]";
    }
    
}
