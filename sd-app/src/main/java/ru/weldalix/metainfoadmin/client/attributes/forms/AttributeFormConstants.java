package ru.weldalix.metainfoadmin.client.attributes.forms;

import ru.weldalix.core.client.widgets.properties.container.ObjectForm;

/**
 * Интерфейс с константами, используемыми в форме атрибута
 */
public interface AttributeFormConstants<F extends ObjectForm>
{
    /**
     * Property codes of the form for the given form kind F.
     */
    String[] properties();
}
