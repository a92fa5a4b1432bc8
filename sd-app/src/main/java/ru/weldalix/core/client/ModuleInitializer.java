package ru.weldalix.core.client;

import com.google.gwt.user.client.ui.InsertPanel;

/**
 * Entry point of a module: init prepares it, go places its UI into the given root.
 */
public interface ModuleInitializer
{
    /**
     * Starts the module in the given root panel
     */
    void go(InsertPanel.ForIsWidget root);

    void init();
}
