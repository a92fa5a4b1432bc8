/*
 * Keeps one child condition presenter per element of the container content and lays them out with
 * join labels between them, a close button first and a join button last. childPresenterCodes maps
 * each element to a generated code, and contents maps that code to its presenter. Adding goes
 * through addNewElement and removal through RemoveElementClickHandler; both end with
 * refreshDisplay, which rebuilds the whole panel. resetContents rebuilds every presenter from the
 * content and makes sure at least one element exists.
 */
package ru.weldalix.objectlist.client.mode.active.extended.advlist.filter;

import com.google.common.collect.Maps;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.shared.EventBus;
import com.google.inject.Provider;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import ru.weldalix.core.client.content.AbstractContentPresenter;
import ru.weldalix.core.client.content.toolbar.display.buttons.ButtonPresenter;
import ru.weldalix.core.client.content.toolbar.display.buttons.ButtonToolDisplay;
import ru.weldalix.core.client.content.toolbar.display.factories.ButtonFactory;
import ru.weldalix.core.client.mvp.Presenter;
import ru.weldalix.metainfo.shared.ui.AbstractContentContainer;
import ru.weldalix.metainfo.shared.ui.Content;
import ru.weldalix.objectlist.client.ObjectListContext;

/**
 * Презентер ячеек условий фильтра На основе шаблона MVP
 * 
 *
 * @param <D> дисплей презентера
 * @param <C> семантика презентера
 * @param <CC> семантика дочернего презентера
 * @param <R> контекст списка
 * @param <CP> дочерний презентер
 */
public abstract class AbstractListFilterElementContainerPresenter<D extends AbstrastListFilterElementContainerDisplay, C extends Content & AbstractContentContainer<CC>, CC extends Content, R extends ObjectListContext, CP extends ListFilterElementContentPresenter<CC, ?, R>> extends AbstractContentPresenter<D, C, R>
{
    private final AbstractListFilterElementContainerConstants<C> constants;
    /**
     * Appends a new empty element with its presenter, then rebuilds the display so the new
     * condition appears after the existing ones.
     */
    class AddElementHandler implements ClickHandler
    {
        @Override
        public void onClick(ClickEvent event)
        {
            addNewElement();
            refreshDisplay();
        }
    }

    class RemoveElementClickHandler implements ClickHandler
    {
        private final CC element;

        public RemoveElementClickHandler(CC element)
        {
            this.element = element;
        }

        @Override
        public void onClick(ClickEvent event)
        {
            // если это последнее условие, то не позволяем его удалить
            if (getContent().getChilds().size() == 1)
                return;

            // The element is removed by its position in the content list; an element that is no
            // longer in that list is ignored.
            int index = getContent().getElements().indexOf(element);
            if (index == -1)
                return;

            // The presenter is unbound before it is dropped from contents, because nothing here
            // keeps a reference to it afterwards.
            String presenterCode = childPresenterCodes.get(element);

            Presenter presenter = contents.get(presenterCode);
            presenter.unbind();

            contents.remove(presenterCode);
            getContent().getElements().remove(index);

            refreshDisplay();
        }
    }

    private static final String NEW_ELEMENT = "presenter";
    /**
     * Grows on every addNewPresenter call and is never reset, so codes stay unique even across
     * resetContents: presenter0, presenter1, and so on.
     */
    private int presenterCounter = 0;
    protected ButtonFactory buttonFactory;

    protected final Map<CC, String> childPresenterCodes;

    /**
     * The linked map keeps presenters in the order they were added, which is the order
     * refreshDisplay lays them out.
     */
    protected final Map<String, CP> contents;
    @Inject
    Provider<CP> presenterFactory;

    @Inject
    public AbstractListFilterElementContainerPresenter(D display, EventBus eventBus, AbstractListFilterElementContainerConstants<C> constants, String debugPrefix)
    {
        super(display, eventBus, debugPrefix);
        this.constants = constants;
        childPresenterCodes = new HashMap<>();
        contents = Maps.newLinkedHashMap();
    }

    @Override
    public void onHide()
    {
        getDisplay().setVisible(false);
    }

    @Override
    public void onReveal()
    {
        getDisplay().setVisible(true);
    }

    /**
     * For three children the panel becomes: close button, child 1, join label, child 2, join
     * label, child 3, join button. With one child its close image is hidden, which matches the
     * rule that the last condition can't be removed.
     */
    @Override
    public void refreshDisplay()
    {
        getDisplay().clear();

        getDisplay().addCloseButton();

        int size = contents.size();
        boolean first = true;
        for (CP presenter : contents.values())
        {
            if (!first)
                getDisplay().addJoinLabel();

            first = false;
            getDisplay().add(presenter.getDisplay());
            presenter.setCloseImageVisible(size > 1);

            presenter.refreshDisplay();
        }

        getDisplay().addJoinButton();
    }

    /**
     * Unbinds and drops every child presenter, then builds one per content element. If the content
     * has no elements, bindContents adds one.
     */
    public void resetContents()
    {
        for (Presenter p : contents.values())
        {
            p.unbind();
        }
        contents.clear();
        childPresenterCodes.clear();
        fillContents();
        bindContents();
    }

    @Inject
    public void setButtonFactory(ButtonFactory buttonFactory)
    {
        this.buttonFactory = buttonFactory;
    }

    /**
     * Uses &= rather than && so validate runs on every child even after one fails; an empty
     * container counts as valid.
     */
    public boolean validate()
    {
        boolean result = true;
        for (CP presenter : contents.values())
        {
            result &= presenter.validate();
        }
        return result;
    }

    protected void addNewElement()
    {
        CC element = createNewElement();
        getContent().getElements().add(element);
        addNewPresenter(element);
    }

    protected void addNewPresenter(CC element)
    {
        // Both maps are filled before the remove handler is attached, because that handler finds
        // the presenter through them.
        String presenterCode = NEW_ELEMENT + presenterCounter++;
        CP presenter = presenterFactory.get();
        presenter.init(element, getContext());
        presenter.bind();
        contents.put(presenterCode, presenter);
        childPresenterCodes.put(element, presenterCode);
        presenter.addCloseClickHandler(new RemoveElementClickHandler(element));
        presenter.resetContents();

    }

    protected void bindContents()
    {
        if (contents.isEmpty())
        {
            addNewElement();
        }
    }

    protected abstract CC createNewElement();

    protected void fillContents()
    {
        for (CC element : getContent().getElements())
        {
            addNewPresenter(element);
        }
    }

    protected List<CC> getContents()
    {
        return getContent().getElements();
    }

    /**
     * buttonFactory must already be set by setter injection, because bindJoinButton uses it. The
     * presenters built here are registered as child presenters and are not put into contents.
     */
    @Override
    protected void onBind()
    {
        for (CC cnt : getContents())
        {
            CP presenter = presenterFactory.get();
            presenter.init(cnt, getContext());
            presenter.bind();
            registerChildPresenter(presenter);
        }

        getDisplay().refresh();
        bindJoinButton();
    }

    @Override
    protected void onUnbind()
    {
        super.onUnbind();

        for (Presenter p : contents.values())
        {
            p.unbind();
        }
        contents.clear();
    }

    /**
     * The view keeps this button's display until addJoinButton places it at the end of the panel.
     */
    private void bindJoinButton()
    {
        ButtonPresenter<?> joinButton = buttonFactory.create(ListFilterButtonCode.DEFAULT, constants.joinButtonTitle());

        joinButton.addClickHandler(new AddElementHandler());
        getDisplay().bindJoinButton((ButtonToolDisplay)joinButton.getDisplay());
        registerChildPresenter(joinButton);
    }
}
