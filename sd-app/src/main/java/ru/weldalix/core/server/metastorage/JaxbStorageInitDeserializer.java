package ru.weldalix.core.server.metastorage;

import javax.inject.Inject;

import org.springframework.context.ApplicationEventPublisher;

/**
 * Класс используется для десериализации конфигураций, которые используются в процессе инициализации. Дополнительно
 * он публикует событие, которое поймают другие конфигурации
 */
public class JaxbStorageInitDeserializer<T> extends JaxbStorageSerializer<T>
{
    @Inject
    ApplicationEventPublisher eventPublisher;

    /**
     * {@inheritDoc}
     */
    @Override
    public T deserialize(String value)
    {
        // The event is published only after deserialization succeeds, so a parse failure produces
        // no event.
        T result = super.deserialize(value);
        this.eventPublisher.publishEvent(new InitMetaValueEvent(result));
        return result;
    }
}
