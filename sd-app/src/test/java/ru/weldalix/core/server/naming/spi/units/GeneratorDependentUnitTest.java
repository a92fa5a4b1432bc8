package ru.weldalix.core.server.naming.spi.units;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import ru.weldalix.core.server.naming.IIdGenerator;

/**
 * Шаблон номера в правиле именования: {N} и {N:число цифр}
 */
public class GeneratorDependentUnitTest
{
    /**
     * The generator always gives 42, so every template expands to that number.
     */
    private final GeneratorDependentUnit unit = new GeneratorDependentUnit(new IIdGenerator()
    {
        @Override
        public long currentPeriod()
        {
            return 0;
        }

        @Override
        public int getId(Object object)
        {
            return 42;
        }

        @Override
        public void restart(int number, Object object)
        {
        }
    }, "{N}", "help");

    /**
     * Номер подставляется как есть или дополняется нулями до заданного числа цифр
     */
    @Test
    public void processRule()
    {
        assertEquals("INC-42", unit.processRule("INC-{N}", null));
        // {N:5} pads 42 to 00042, and a plain {N} in the same rule stays 42.
        assertEquals("INC-00042/42", unit.processRule("INC-{N:5}/{N}", null));
        // {ND} is not a number template and stays as written.
        assertEquals("INC-{ND}", unit.processRule("INC-{ND}", null));
    }

    /**
     * Проверка правила убирает шаблон с числом цифр и без него; шаблон с лишним текстом остаётся
     */
    @Test
    public void checkRule()
    {
        // Both template forms are removed, leaving only the literal text.
        assertEquals("INC-/", unit.checkRule("INC-{N:5}/{N}"));
        // A non-digit count does not form a template, so the text stays.
        assertEquals("{N:x}", unit.checkRule("{N:x}"));
    }
}
