package ru.weldalix.core.client;

import ru.weldalix.core.shared.HasCode;
import ru.weldalix.core.shared.utils.ReadyState;

/**
 * A pluggable client module, identified by its code, whose components are installed once or per UI
 * context.
 */
public interface Module extends HasCode
{
    /**
     * Install components
     */
    void install();

    /**
     * Install components for specific ui
     *
     * @param readyState
     *            ui context
     */
    void install(ReadyState readyState);

    /**
     * Whether the components of the module are installed.
     *
     * @return <code>true</code> if the components are installed
     */
    boolean isInstalled();
}
