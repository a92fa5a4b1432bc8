package ru.weldalix.metainfoadmin.client.eventaction;

import com.google.common.base.Predicate;
import com.google.common.collect.Lists;

import java.util.Collection;

import javax.annotation.Nullable;
import javax.inject.Inject;
import javax.inject.Singleton;

import ru.weldalix.metainfo.shared.eventaction.EventType;

/**
 * Предикат, определяющий для каких событий доступен выбор типа транзакции.
 *
 */
@Singleton
public class PossibleTxTypePredicate implements Predicate<String>
{
    /** Список событий для которых не поддерживаются разные транзакции */
    private static final Collection<String> NOT_SUPPORTED_EVENTS =
            Lists.newArrayList(EventType.onsetTimeOfAttr.name(),
                    EventType.escalation.name(),
                    EventType.mail.name());

    /**
     * Конструктор.
     */
    @Inject
    public PossibleTxTypePredicate()
    {
        // no code
    }

    @Override
    public boolean apply(@Nullable String eventName)
    {
        // Null is not in the list, so a null name returns true.
        return !NOT_SUPPORTED_EVENTS.contains(eventName);
    }
}
