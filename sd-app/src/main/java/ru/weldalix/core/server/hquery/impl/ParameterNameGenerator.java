/*
 * Hands out parameter names p_0, p_1 and so on from a counter that starts at 0 or at a given
 * value; each name uses the value before the increment.
 */
package ru.weldalix.core.server.hquery.impl;

public class ParameterNameGenerator
{
    private int counter = 0;

    public ParameterNameGenerator()
    {
    }

    public ParameterNameGenerator(int counter)
    {
        this.counter = counter;
    }

    public String nextName()
    {
        return "p_" + (counter++);
    }

    int getCounter()
    {
        return counter;
    }
}
