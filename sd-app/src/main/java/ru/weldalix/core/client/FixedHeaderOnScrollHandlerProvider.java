/*
 * Supplies the fixed-header handler by creating FixedHeaderOnScrollHandlerImpl through GWT.create
 * on each get call.
 */
package ru.weldalix.core.client;

import com.google.gwt.core.shared.GWT;
import com.google.inject.Provider;

public class FixedHeaderOnScrollHandlerProvider implements Provider<FixedHeaderOnScrollHandler>
{
    @Override
    public FixedHeaderOnScrollHandler get()
    {
        return GWT.create(FixedHeaderOnScrollHandlerImpl.class);
    }
}
