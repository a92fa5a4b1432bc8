package ru.weldalix.advimport.shared.config.filters;

/**
 * Базовый интерфейс для всех фильтров. У фильтров данных указание на то, по
 * какому классу они применяются, не задается.
 */
public interface AbstractFilter
{
}
