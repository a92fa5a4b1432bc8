package ru.weldalix.core.server.util.log;

import com.google.common.collect.Lists;

import java.util.List;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.springframework.stereotype.Component;

import ru.weldalix.core.server.util.log.container.LogEntries;
import ru.weldalix.core.server.util.log.container.LogEntry;
import ru.weldalix.core.server.util.log.container.LogStorageService;

/**
 * Класс-перехватчик от Log4j. При успешном старте добавляет себя в качестве аппендера
 * к основному логгеру.
 */
@Component
public class Log4jInterceptor extends AppenderSkeleton
{

    /**
     * Field injection means service is null until Spring wires it, so the appender only becomes
     * usable after injection.
     */
    @Inject
    LogStorageService service;

    public Log4jInterceptor()
    {
        // Layout is set although requiresLayout returns false; entries are formatted through
        // LogEntry.
        setLayout(LogEntry.LAYOUT);
    }

    @Override
    public void close()
    {
        // Closing the appender drops all stored entries.
        service.clear();
    }

    /**
     * @return логи за все время.
     */
    public LogEntries listAllMessages()
    {
        List<String> transformed =
                Lists.transform(service.getEntries(), LogEntry.FULLINFO_TRANSFORMER);
        // Starts from stamp 0 so the result covers every stored entry up to the last stamp.
        return new LogEntries(0L, service.getLastStamp(), transformed);
    }

    /**
     * Регистрация интерцепта в качестве аппендера для root'ового логгера.
     */
    @PostConstruct
    public void registerAppender()
    {
        // Runs after injection, so append never sees a null service from this registration.
        Logger.getRootLogger().addAppender(this);
    }

    /** {@inheritDoc} */
    @Override
    public boolean requiresLayout()
    {
        return false;
    }

    /**
     * Добавляет очередную запись-уведомление от Log4j для дальнейшего помещения в журнал.
     * @param event соответствующее событие
     */
    @Override
    protected void append(LoggingEvent event)
    {
        service.add(event);
    }

}
