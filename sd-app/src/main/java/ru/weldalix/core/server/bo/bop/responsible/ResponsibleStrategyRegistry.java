package ru.weldalix.core.server.bo.bop.responsible;

import java.util.Collection;

import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Registry который содержит существующие стратега-бины реализующие интерфейс ResponsibleStrategy
 * 
 *
 */
public interface ResponsibleStrategyRegistry
{
    /**
     * Получает список стратегий доступных для определенного БО
     * 
     * @param fqn на который ссылаемся
     * @return список имплементаций стратегий
     */
    Collection<ResponsibleStrategy<?>> getStrategies(ClassFqn fqn);
}
