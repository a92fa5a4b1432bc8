package ru.weldalix.metainfoadmin.client.catalog.columns;

import com.google.inject.ImplementedBy;

/**
 * Фабрика, которая создаёт колонки отображающие не атрибуты сущности, а её {@link Command команды}
 * которыми она владеет.<br>
 *
 */
@ImplementedBy(CatalogCommandColumnFactoryImpl.class)
public interface CatalogCommandColumnFactory
{
    /**
     * Создаёт конкретную ячейку в соответствии с переданным кодом команды
     *
     * @param code - код колонки
     *
     * @return ячейку для командного столбца
     */
    IsCatalogColumn<?> create(String code);
}
