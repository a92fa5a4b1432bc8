package ru.weldalix.core.server.cluster.synchronization;

import ru.weldalix.commons.shared.FxException;

/**
 * Ошибка работы кластера
 */
public class ClusterException extends FxException
{
    private static final long serialVersionUID = 1L;

    public ClusterException(String message)
    {
        super(message);
    }
}
