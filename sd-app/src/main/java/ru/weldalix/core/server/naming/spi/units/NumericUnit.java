package ru.weldalix.core.server.naming.spi.units;

import ru.weldalix.core.server.naming.INamingUnit;

/**
 * Элемент правила нумерации, дающий число: применим и в правилах для целочисленных атрибутов
 */
public interface NumericUnit extends INamingUnit
{
}
