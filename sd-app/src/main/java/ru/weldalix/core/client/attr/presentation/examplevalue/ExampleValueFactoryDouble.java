/*
 * Parses raw example text into a Double, falling back to 123.45 when the text is null or not a
 * number.
 */
package ru.weldalix.core.client.attr.presentation.examplevalue;

import com.google.inject.Singleton;

import java.util.logging.Level;
import java.util.logging.Logger;

import ru.weldalix.core.client.attr.presentation.AttributePrsGinModule;
import ru.weldalix.metainfo.shared.elements.Attribute;

/**
 * Фабрика для создания пример значения double
 * 
 * @param <P> Тип отображения поля.
 */
@Singleton
public class ExampleValueFactoryDouble<P extends AttributePrsGinModule.Prs> extends ExampleValueFactoryImpl<Double, P>
{
    private static final double EXAMPLE_DOUBLE = 123.45;
    private static final Logger LOG = Logger.getLogger(ExampleValueFactoryDouble.class.getName());

    @Override
    public Double create(Attribute attribute, String rawDefValue)
    {
        if (rawDefValue != null)
        {
            try
            {
                // parseDouble ignores surrounding spaces, so " 1.5 " gives 1.5, while "1,5" throws
                // and ends at the fallback.
                return Double.parseDouble(rawDefValue);
            }
            catch (NumberFormatException e)
            {
                // The failure is logged at FINE and swallowed so control reaches the fallback.
                LOG.log(Level.FINE, e.getMessage(), e);
            }
        }
        return EXAMPLE_DOUBLE;
    }

}
