package ru.weldalix.core.server.hquery.impl;

/**
 * Генератор алиасов запроса.
 */
public class AliasGenerator
{
    /**
     * Значение счетчика алиасов.
     */
    private int counter;

    public AliasGenerator()
    {
        this.counter = 0;
    }

    /**
     * Lets a copy continue numbering from an existing counter so aliases in a cloned query do not
     * collide with the source's.
     */
    public AliasGenerator(int counter)
    {
        this.counter = counter;
    }

    /**
     * Возвращает сгенерированный алиас.
     * 
     * @return сгенерированный алиас.
     */
    public String nextAlias()
    {
        // Post-increment: a fresh generator yields "a_0", then "a_1", and so on.
        return "a_" + this.counter++;
    }

    /**
     * Возвращает значение собственного счетчика.
     * 
     * @return значение собственного счетчика.
     */
    int getCounter()
    {
        return counter;
    }
}
