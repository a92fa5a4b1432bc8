/*
 * Factory for presenters that take a ResponsibilityContext per call, matching an
 * assisted-injection constructor.
 */
package ru.weldalix.metainfoadmin.client.wf.responsibility;

public interface ResponsibilityTransferMatrixPresenterProvider<T>
{
    T create(ResponsibilityContext context);
}
