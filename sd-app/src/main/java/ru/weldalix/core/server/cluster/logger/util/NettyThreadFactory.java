package ru.weldalix.core.server.cluster.logger.util;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Фабрика потоков Netty для кластерного логирования: потоки-демоны с именами "префикс-номер"
 */
public class NettyThreadFactory implements ThreadFactory
{
    private final String prefix;
    private final AtomicInteger counter = new AtomicInteger();

    public NettyThreadFactory(String prefix)
    {
        this.prefix = prefix;
    }

    @Override
    public Thread newThread(Runnable r)
    {
        Thread thread = new Thread(r, prefix + "-" + counter.incrementAndGet());
        thread.setDaemon(true);
        return thread;
    }
}
