/**
 * Элементы (вставки) правил нумерации
 */
package ru.weldalix.core.server.naming.spi.units;
