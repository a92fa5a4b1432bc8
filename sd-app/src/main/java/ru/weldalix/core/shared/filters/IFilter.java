package ru.weldalix.core.shared.filters;

/**
 * Фильтр, возвращаемый скриптовым API построения фильтров
 */
public interface IFilter
{
}
