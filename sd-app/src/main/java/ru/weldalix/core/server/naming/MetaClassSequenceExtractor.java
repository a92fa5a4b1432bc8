package ru.weldalix.core.server.naming;

import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Интерфейс экстрактора последовательности нумератора.
 * Вместо наименования используется Код типа класса.
 * @see SequenceExtractor
 */
public interface MetaClassSequenceExtractor extends SequenceExtractor {
    /**
     * Удаление последовательности по типу класса
     * @param metaClassFqn - Код типа класса
     */
    void deleteSequence(ClassFqn metaClassFqn);

    /**
     * Получение идентификатора последовательности по типу класса
     * @param metaClassFqn - Код типа класса
     * @return - идентификатор последовательности
     */
    String getSequenceId(ClassFqn metaClassFqn);
}
