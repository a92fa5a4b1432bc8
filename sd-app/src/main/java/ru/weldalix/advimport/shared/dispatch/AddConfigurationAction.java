/*
 * Dispatch action that carries a title and configuration text to add, answered with a
 * GetConfigurationResponse; toString prints both values.
 */
package ru.weldalix.advimport.shared.dispatch;

import net.customware.gwt.dispatch.shared.Action;

public class AddConfigurationAction implements Action<GetConfigurationResponse> {
    
    public AddConfigurationAction(String title, String config) {
        this.title = title;
        this.config = config;        
    }
    
    /**
     * GWT RPC serialization needs a no-argument constructor; this one leaves title and config
     * null.
     */
    protected AddConfigurationAction() {
    }
    
    private String title;
    private String config;

    public String getConfig() {
        return config;
    }

    public String getTitle() {
        return title;
    }
    
    @Override
    public String toString() {
        return "AddConfigurationAction [title=" + getTitle() + ", config="
                + getConfig() + "]";
    }
    
}
