/*
 * Parses raw example text into a Long, falling back to 123 when the text is null or not a whole
 * number.
 */
package ru.weldalix.core.client.attr.presentation.examplevalue;

import com.google.inject.Singleton;

import java.util.logging.Level;
import java.util.logging.Logger;

import ru.weldalix.core.client.attr.presentation.AttributePrsGinModule;
import ru.weldalix.metainfo.shared.elements.Attribute;

/**
 * Фабрика для создания пример значения long
 * 
 * @param <P> Тип отображения поля.
 */
@Singleton
public class ExampleValueFactoryInteger<P extends AttributePrsGinModule.Prs> extends ExampleValueFactoryImpl<Long, P>
{
    private static final Logger LOG = Logger.getLogger(ExampleValueFactoryInteger.class.getName());
    /**
     * Fallback for null or unparsable input.
     */
    private static final long EXAMPLE_LONG = 123l;

    @Override
    public Long create(Attribute attribute, String rawDefValue)
    {
        if (rawDefValue != null)
        {
            try
            {
                // parseLong rejects decimals, spaces and values outside the long range, so "12.0",
                // " 5" or "99999999999999999999" all fall back to 123.
                return Long.parseLong(rawDefValue);
            }
            catch (NumberFormatException e)
            {
                // Logged at FINE and swallowed so the fallback is returned.
                LOG.log(Level.FINE, e.getMessage(), e);
            }
        }
        return EXAMPLE_LONG;
    }

}
