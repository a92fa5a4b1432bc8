/*
 * Cancelable event that, when published, makes CheckUiListener validate every UI form; it adds
 * nothing to AbstractCancelMessage but its own type.
 */
package ru.weldalix.metainfo.server.spi.listeners;

import ru.weldalix.metainfo.server.AbstractCancelMessage;

/**
 * Событие для запуска проверки интерфейса
 *
 * ru.weldalix.metainfo.server.spi.listeners.CheckUIEvent
 */
public class CheckUIEvent extends AbstractCancelMessage
{
    private static final long serialVersionUID = -4555256413518156900L;

    public CheckUIEvent(Object source)
    {
        super(source);
    }
}
