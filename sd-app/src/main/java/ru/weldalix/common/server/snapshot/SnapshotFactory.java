package ru.weldalix.common.server.snapshot;

/**
 * Фабрика срезов объектов одного типа. Находится {@link SnapshotService} по имени типа: для
 * x.y.shared.T - бин класса x.y.server.T_SnapshotFactory.
 *
 * @param <T> тип объекта
 * @param <O> тип среза
 */
public interface SnapshotFactory<T, O extends T>
{
    /**
     * Заполняет срез по объекту
     *
     * @param from объект
     * @param to срез (созданный {@link #instance()})
     * @param context контекст создания срезов
     */
    void init(T from, O to, SnapshotContext context);

    /**
     * @return новый незаполненный срез
     */
    O instance();
}
