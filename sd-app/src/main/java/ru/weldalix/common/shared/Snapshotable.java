package ru.weldalix.common.shared;

/**
 * Признак объекта, для передачи на клиент которого создается его срез (снимок) - сериализуемая копия.
 */
public interface Snapshotable
{
}
