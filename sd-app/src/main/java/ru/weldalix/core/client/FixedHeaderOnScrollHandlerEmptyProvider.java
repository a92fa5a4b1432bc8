/*
 * Yields the no-op handler through GWT.create, so deferred binding rules may substitute another
 * class. Each get call returns a new instance.
 */
package ru.weldalix.core.client;

import com.google.gwt.core.shared.GWT;

/**
 * Провайдер заглушки для поведения при скроллировании {@link
 * FixedHeaderOnScrollHandlerEmptyImpl}
 */
public class FixedHeaderOnScrollHandlerEmptyProvider extends
        FixedHeaderOnScrollHandlerProvider
{
    @Override
    public FixedHeaderOnScrollHandler get()
    {
        return GWT.<FixedHeaderOnScrollHandler>create(
                FixedHeaderOnScrollHandlerEmptyImpl.class);
    }
}
