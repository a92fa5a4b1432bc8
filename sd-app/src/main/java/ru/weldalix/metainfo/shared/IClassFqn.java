package ru.weldalix.metainfo.shared;

/**
 * Полное имя метакласса: код класса и, для типа, код типа
 */
public interface IClassFqn
{
    /**
     * @return код типа или {@code null}, если это класс
     */
    String getCase();

    /**
     * @return код класса
     */
    String getId();

    /**
     * @return {@code true}, если это тип (задан код типа)
     */
    boolean isCase();

    /**
     * @return {@code true}, если оба FQN относятся к одному классу (сам класс или любой его тип)
     */
    boolean isSomeClass(IClassFqn fqn);
}
