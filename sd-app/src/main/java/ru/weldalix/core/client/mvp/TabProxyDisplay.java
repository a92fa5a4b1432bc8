package ru.weldalix.core.client.mvp;

import com.google.inject.ImplementedBy;

/**
 * Guice binds this interface to TabProxyDisplayImpl unless it is bound explicitly.
 */
@ImplementedBy(TabProxyDisplayImpl.class)
public interface TabProxyDisplay extends Display
{
    /**
     * Assigns a delegate - a presenter's display used in this tab content. 
     */
    void setDelagate(Display delagate);
}
