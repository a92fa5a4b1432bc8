package ru.weldalix.core.shared;

/**
 * Интерфейс, задающий отсылку на узел дерева
 * 
 */
public interface ITreeEntityReference extends IEntityReference
{
}
