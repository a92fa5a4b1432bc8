package ru.weldalix.sec.server;

import javax.servlet.Filter;

import ru.weldalix.metainfo.shared.elements.HasEnabled;

/**
 * Интерфейс, объединяющий интерфейсы {@link Filter} и {@link HasEnabled}
 */
public interface HasEnabledFilter extends Filter, HasEnabled
{
    /*
     * (non-Javadoc)
     * @see ru.weldalix.metainfo.shared.elements.HasEnabled#isEnabled()
     */
    @Override
    boolean isEnabled();
}
