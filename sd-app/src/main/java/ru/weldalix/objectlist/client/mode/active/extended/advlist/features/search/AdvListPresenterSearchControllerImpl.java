/*
 * Wires the shared advanced-list search box to the list. Pressing Enter in its text field or
 * clicking its button stores the text as the mode's search string and then fires a content refresh
 * on the local bus. Both handler registrations go into hrs; hide, show and refresh do nothing.
 */
package ru.weldalix.objectlist.client.mode.active.extended.advlist.features.search;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.dom.client.KeyCodes;
import com.google.gwt.event.dom.client.KeyPressEvent;
import com.google.gwt.event.dom.client.KeyPressHandler;
import com.google.inject.Inject;
import com.google.inject.name.Named;

import ru.weldalix.core.client.content.RefreshContentEvent;
import ru.weldalix.core.client.widgets.NauTextBox;
import ru.weldalix.core.client.widgets.TextButtonBox;
import ru.weldalix.objectlist.client.ObjectListContext;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.features.AdvListPresenterControllerImpl;

/**
 * Реализация контроллера поиска списка
 *
 * @param <R> контекст
 */
public class AdvListPresenterSearchControllerImpl<R extends ObjectListContext>
        extends AdvListPresenterControllerImpl<R>
{
    @Inject
    @Named("advlistSearchBox")
    private TextButtonBox searchBox;

    /**
     * {@inheritDoc}
     */
    @Override
    public void bind()
    {
        super.bind();

        searchBox.setVisible(true);
        hrs.add(searchBox.getText().addKeyPressHandler(new KeyPressHandler()
        {
            @Override
            public void onKeyPress(KeyPressEvent event)
            {
                // Only the Enter key starts a search; any other key just edits the text.
                int keyCode = event.getNativeEvent().getKeyCode();
                if( keyCode == KeyCodes.KEY_ENTER)
                {
                    // Reads the value from the event source, which is cast to NauTextBox and so
                    // must be that type.
                    NauTextBox source = (NauTextBox)event.getSource();
                    onSearch(source.getValue());
                }
            }
        }));
        hrs.add(searchBox.getButton().addClickHandler(new ClickHandler()
        {
            @Override
            public void onClick(ClickEvent event)
            {
                onSearch(searchBox.getText().getValue());

            }
        }));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void refresh()
    {
        // NOTHING to do
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onHide()
    {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onShow()
    {
    }

    private void onSearch(String text)
    {
        // The string is stored before the refresh fires, so any listener that reads the mode
        // already sees the new text.
        getMode().setSearchString(text);
        localEventBus.fireEvent(new RefreshContentEvent(content));
    }
}
