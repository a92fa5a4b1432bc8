/*
 * Base for event editors that insert their properties as a contiguous block of table rows starting
 * at a configurable index, then run an overridable hook and refresh the tab order; subclasses
 * supply the property list and the layout count uses its size.
 */
package ru.weldalix.metainfoadmin.client.eventaction.form.creator.event;

import javax.inject.Inject;

import ru.weldalix.core.client.FormPropertiesCreator;
import ru.weldalix.core.client.forms.PropertyDialogDisplay;
import ru.weldalix.core.client.validation.Processor;
import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.metainfo.shared.eventaction.Event;
import ru.weldalix.metainfoadmin.client.eventaction.form.EventActionFormDisplay;

/**
 * Абстрактный построитель для редактирования событий.
 */
public abstract class AbstractEventFormPropertiesCreator<T extends Event> extends FormPropertiesCreator
        implements EventFormPropertiesCreator<T>
{
    /**
     * Индекс первой строки в таблице для вставки строк с редактированием события.
     */
    private int startIndex = 0;

    @Inject
    Processor validation;

    @Override
    public void addProperties(PropertyDialogDisplay display)
    {
        if(null != properties)
        {
            int counter = 0;

            for(final HasProperties.Property<?> p : properties)
            {
                // Rows go to startIndex, startIndex + 1 and so on in list order; with startIndex 3
                // and two properties they land at rows 3 and 4.
                register(p, display.addProperty(p, startIndex + counter++));
            }
        }

        afterAddProperties(display);
        // Runs after the hook so the tab order covers every row just inserted.
        display.updateTabOrder();
    }

    @Override
    public void afterAddProperties(PropertyDialogDisplay display)
    {
        // ...оставлять пустым
    }

    @Override
    public void setEventActionFormDisplay(EventActionFormDisplay eventActonFormDisplay)
    {
        // Left-side count is a fixed 8 plus this creator's properties, e.g. 11 for three
        // properties; unlike addProperties, properties must be non-null here.
        eventActonFormDisplay.setLeftSideProperiesCount(2 + 3 + 3 + properties.size());
    }

    @Override
    public void setStartIndex(int startIndex)
    {
        this.startIndex = startIndex;
    }
}
