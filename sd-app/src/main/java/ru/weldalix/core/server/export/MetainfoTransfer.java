package ru.weldalix.core.server.export;

/**
 * Интерфейс для обеспечения как возможности экспорта, так и импорта метаданных.
 *
 * @param <T>
 *            - тип импортируемого/экспортируемого значения.
 */
public interface MetainfoTransfer<T> extends ExportSource<T>, ImportTarget<T>
{
    /**
     * Тип значения, с которым работает данный объект для импорта и экспорта.
     *
     * @return класс, экземпляры которого могут быть импортированы и экспортированы данным объектом.
     */
    Class<T> getValueClass();

}
