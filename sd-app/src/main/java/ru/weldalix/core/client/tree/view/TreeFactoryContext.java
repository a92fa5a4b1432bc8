package ru.weldalix.core.client.tree.view;

/**
 * Базовый контекст, по которому фабрика создаёт дерево
 */
public class TreeFactoryContext
{
}
