package ru.weldalix.core.client.menu.subtree;

/**
 * Marker type used only as a type argument to tell the injection bindings of different sub-trees
 * apart.
 */
public interface SubNTree
{
    /*
     * Интерфейс необходим для сохранения типобезопасности при работе с гином
     */
}
