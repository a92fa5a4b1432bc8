/*
 * Parses raw example text with Color.valueOf and falls back to a fixed green example when the text
 * is null or parsing throws NumberFormatException.
 */
package ru.weldalix.core.client.attr.presentation.examplevalue;

import com.google.inject.Singleton;

import java.util.logging.Level;
import java.util.logging.Logger;

import ru.weldalix.common.shared.utils.Color;
import ru.weldalix.core.client.attr.presentation.AttributePrsGinModule;
import ru.weldalix.metainfo.shared.elements.Attribute;

/**
 * Фабрика для создания примера значения цвета
 *
 * @param <P> Тип отображения поля.
 */
@Singleton
public class ExampleValueFactoryColor<P extends AttributePrsGinModule.Prs> extends ExampleValueFactoryImpl<Color, P>
{
    /**
     * Fallback colour for null or unparsable input.
     */
    private static final Color EXAMPLE_COLOR = Color.GREEN;
    /**
     * Logger for parse failures only.
     */
    private static final Logger LOG = Logger.getLogger(ExampleValueFactoryColor.class.getName());

    /**
     * @see ru.weldalix.core.client.attr.presentation.examplevalue.ExampleValueFactoryImpl#create(ru.weldalix.metainfo.shared.elements.Attribute,
     *      String)
     */
    @Override
    public Color create(Attribute attribute, String rawDefValue)
    {
        // Null skips parsing and goes straight to the fallback.
        if (rawDefValue != null)
        {
            try
            {
                // Only NumberFormatException is caught here; any other exception from valueOf
                // propagates to the caller.
                return Color.valueOf(rawDefValue);
            }
            catch (NumberFormatException e)
            {
                // Logged at FINE and swallowed, so bad example text never fails the presentation
                // and control reaches the fallback below.
                LOG.log(Level.FINE, e.getMessage(), e);
            }
        }
        return EXAMPLE_COLOR;
    }
}
