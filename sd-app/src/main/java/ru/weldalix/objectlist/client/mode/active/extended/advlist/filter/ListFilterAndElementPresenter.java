/*
 * Container presenter for an AND group whose children are OR-element presenters. It is also a
 * child content presenter itself, so it gives a parent a close click hook and control over close
 * image visibility. New children come from the injected provider, with their condition code and
 * attribute type code set to null.
 */
package ru.weldalix.objectlist.client.mode.active.extended.advlist.filter;

import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.shared.EventBus;
import com.google.inject.Provider;

import java.util.List;

import javax.inject.Inject;

import ru.weldalix.metainfo.shared.ui.ListFilterAndElement;
import ru.weldalix.metainfo.shared.ui.ListFilterOrElement;
import ru.weldalix.objectlist.client.ObjectListContext;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.filter.or.ListFilterOrElementConstants;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.filter.or.ListFilterOrElementPresenter;

/**
 * Реализация ListFilterElementPresenter для И
 */
public class ListFilterAndElementPresenter<R extends ObjectListContext>
        extends AbstractListFilterElementContainerPresenter<ListFilterAndElementDisplay, ListFilterAndElement, ListFilterOrElement<?>, R, ListFilterOrElementPresenter<R>>
        implements ListFilterElementContentPresenter<ListFilterAndElement, ListFilterAndElementDisplay, R>
{
    @Inject
    ListFilterOrElementConstants constants;

    @Inject
    Provider<ListFilterOrElement<String>> provider;

    @Inject
    public ListFilterAndElementPresenter(ListFilterAndElementDisplay display, EventBus eventBus, AbstractListFilterElementContainerConstants<ListFilterAndElement> constants)
    {
        super(display, eventBus, constants, "ListFilterAndElement");
    }

    /**
     * The handler is attached to the display's close image panel and registered with this
     * presenter through registerHandler.
     */
    @Override
    public void addCloseClickHandler(ClickHandler handler)
    {
        registerHandler(getDisplay().getCloseImage().addClickHandler(handler));
    }

    /**
     * удаляет выбранные элементы из фильтра
     * 
     * @param removedOrElements - удаляемые элементы
     */
    public void removeSelectedElements(List<ListFilterOrElement<?>> removedOrElements)
    {
        for (ListFilterOrElement<?> element : removedOrElements)
        {
            if (!childPresenterCodes.containsKey(element))
                continue;

            String code = childPresenterCodes.get(element);
            contents.remove(code).unbind();
        }
    }

    @Override
    public void setCloseImageVisible(boolean visible)
    {
        getDisplay().setCloseImageVisible(visible);
    }

    @Override
    protected ListFilterOrElement<?> createNewElement()
    {
        // Both properties start as null, so the new condition has no condition or attribute type
        // chosen yet.
        ListFilterOrElement<?> element = provider.get();
        element.setProperty("conditionCode", null);
        element.setProperty("attrTypeCode", null);
        return element;
    }
}
