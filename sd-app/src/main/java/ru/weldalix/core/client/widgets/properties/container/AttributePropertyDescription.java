/*
 * Links a property to a debug id and a function that pulls the property's value out of a larger
 * object. The caption is set once, when it is built, and setValue feeds the extracted value into
 * the property.
 */
package ru.weldalix.core.client.widgets.properties.container;

import com.google.common.base.Function;

import ru.weldalix.core.client.widgets.HasProperties;

public class AttributePropertyDescription<T, V>
{
    /** Отладочный идентификатор обёртки */
    private final String debugId;

    /** Обертываемое свойство */
    private final HasProperties.Property<T> property;

    /** Экстрактор обёртываемого свойства */
    private final Function<V, T> valueExtractor;

    public AttributePropertyDescription(String title, HasProperties.Property<T> property, String debugId,
            Function<V, T> valueExtractor)
    {
        this.valueExtractor = valueExtractor;
        this.property = property;
        this.debugId = debugId;

        // Applied at construction, so the caption is fixed before the description is used.
        property.setCaption(title);
    }

    public String getDebugId()
    {
        return debugId;
    }

    public HasProperties.Property<T> getProperty()
    {
        return property;
    }

    public void setValue(V scheme)
    {
        // Example: if the extractor returns the name of a scheme, passing a scheme sets the
        // property to that name. The extractor must handle every input it is given.
        property.setValue(valueExtractor.apply(scheme));
    }
}
