/*
 * Controller for conditions that need no value; the factory returns it for null/notNull. It shows
 * an empty HTMLWidget, ignores content and has no validation. setDisplay must be called before
 * createWidget, which installs the widget and ends processing at once because nothing is loaded
 * asynchronously.
 */
package ru.weldalix.objectlist.client.mode.active.extended.advlist.filter.or;

import com.google.inject.Provider;

import javax.inject.Inject;

import ru.weldalix.core.client.validation.Processor;
import ru.weldalix.core.client.widgets.HTMLWidget;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.ui.ListFilterOrElement;
import ru.weldalix.metainfo.shared.ui.ObjectListBase;

/**
 * Контроллер значений в диалоге web-выборки c пустым виджетом.
 */
@SuppressWarnings({"rawtypes"})
public class ListFilterOrElementVoidValueController implements ListFilterOrElementValueController<Void, Void>
{
    @Inject
    private Provider<ListFilterOrElement<Void>> provider;
    
    private ListFilterOrElementDisplay display;

    /**
     * Конструктор.
     */
    public ListFilterOrElementVoidValueController()
    {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ListFilterOrElement<Void> createElement()
    {
        return provider.get();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void createWidget(ObjectListBase objectList, Attribute attr)
    {
        display.setValueWidget(new HTMLWidget());
        display.stopProcessing();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Processor getValidation()
    {
        // No validation exists for an empty value, so callers must accept a null Processor.
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setContent(ListFilterOrElement<?> content)
    {
        // nothing
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setDisplay(ListFilterOrElementDisplay display)
    {
        this.display = display;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void unbind()
    {
        // nothing to unbind
    }
}
