/*
 * Dispatch action that sends a configuration uuid with a new title and configuration text,
 * answered with GetConfigurationResponse carrying a configuration container.
 */
package ru.weldalix.advimport.shared.dispatch;

import net.customware.gwt.dispatch.shared.Action;

public class EditConfigurationAction implements Action<GetConfigurationResponse> {
    
    public EditConfigurationAction(String uuid, String title, String config) {
        this.uuid = uuid;
        this.title = title;
        this.config = config;        
    }
    
    /**
     * Leaves all three fields null; GWT RPC serialization needs a no-argument constructor.
     */
    protected EditConfigurationAction() {
    }
    
    private String uuid;
    private String title;
    private String config;

    public String getConfig() {
        return config;
    }

    public String getTitle() {
        return title;
    }
    
    public String getUuid() {
        return uuid;
    }

    /**
     * The whole config text goes into the string, so its length grows with the configuration.
     */
    @Override
    public String toString() {
        return "EditConfigurationAction [uuid=" + getUuid() + ", title="
                + getTitle() + ", config=" + getConfig() + "]";
    }
    
}
