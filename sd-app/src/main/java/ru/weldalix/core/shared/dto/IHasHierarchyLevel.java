package ru.weldalix.core.shared.dto;

/**
 * Объект, находящийся на некотором уровне иерархии (используется для отступов в списках)
 */
public interface IHasHierarchyLevel
{
    /**
     * @return уровень вложенности объекта, 0 - верхний уровень
     */
    int getLevel();
}
