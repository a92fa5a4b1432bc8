/*
 * Base presenter for a tabbed screen. It keeps one child presenter per tab and shows only the
 * child of the selected tab. On bind it creates the child list, lets the subclass add tabs through
 * initTabs, and reveals the selected tab's child when initTabs reports success. Later tab
 * selections hide the previous child and reveal the new one. Hide, reveal and refresh of this
 * presenter go to the current child, and unbinding unbinds every child.
 */
package ru.weldalix.core.client;

import com.google.common.base.Function;
import com.google.common.collect.Lists;
import com.google.gwt.event.logical.shared.SelectionEvent;
import com.google.gwt.event.logical.shared.SelectionHandler;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.inject.client.AsyncProvider;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

import javax.inject.Inject;

import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.mvp.BasicPresenter;
import ru.weldalix.core.client.mvp.Presenter;

/**
 * @param <D>
 *            Тип явного представления.
 * 
 */
public abstract class AbstractTabPresenter<D extends TabDisplay> extends BasicPresenter<D>
{
    /** Вспомогательная Фабрика для создания TabProxyPresenter. */
    @Inject
    CoreGinjector.TabProxyPresenterFactory tabProxyPresenterFactory;

    /** Список под-презентеров. */
    protected List<Presenter> presenters;

    /** Текущий активный под-презентер. */
    private Presenter currentPresenter;

    /**
     * Конструктор по умолчанию, инжектируются все параметры.
     * 
     * @param display
     *            Экран по умолчанию.
     * @param eventBus
     *            Шина событий.
     */

    @Inject
    public AbstractTabPresenter(D display, EventBus eventBus)
    {
        super(display, eventBus);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onHide()
    {
        // currentPresenter stays null until initTabs succeeds or a tab is selected, so these three
        // methods do nothing before then.
        if (currentPresenter != null)
            currentPresenter.hideDisplay();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onReveal()
    {
        if (currentPresenter != null)
            currentPresenter.revealDisplay();
    }

    @Override
    public void refreshDisplay()
    {
        if (currentPresenter != null)
            currentPresenter.refreshDisplay();
    }

    /**
     * Добавляет новую панель.
     * 
     * @param message
     *            Сообщение.
     * @param provider
     *            Провайдер под-презентеров.
     * @param presenterInitializer
     *            Функция для инициализации под-презентера.
     * @param htmlTagId
     *            Атрибут id в html.
     */
    protected void addTab(String message, AsyncProvider<? extends Presenter> provider,
            Function<Presenter, Presenter> presenterInitializer, String htmlTagId)
    {
        // Wraps the async provider in a proxy presenter made by the factory, passing the
        // initializer function along, and adds that proxy as the tab.
        addTab(message, tabProxyPresenterFactory.create(provider, presenterInitializer), htmlTagId);
    }

    /**
     * Добавляет под-презентер в список.
     * 
     * @param message
     *            Сообщение.
     * @param presenter
     *            Под-презентер.
     * @param htmlTagId
     *            Атрибут id в html.
     */
    protected void addTab(String message, Presenter presenter, String htmlTagId)
    {
        // The child is bound before its display is added. The presenters list exists only once
        // onBind has started, so tabs can be added from initTabs or later, but not before binding.
        presenter.bind();
        presenters.add(presenter);
        getDisplay().addTabDisplay(message, presenter.getDisplay(), htmlTagId);
        // Only the first tab added to an already revealed presenter is revealed at once; other
        // tabs wait until they are selected.
        if (isRevealed && 1 == presenters.size())
            presenter.revealDisplay();
    }

    protected Presenter getPresenter(int index)
    {
        // Valid indexes run from 0 to size minus one; with three tabs, index 3 or -1 throws.
        if (index < 0 || index >= presenters.size())
            throw new ArrayIndexOutOfBoundsException(index);

        return presenters.get(index);
    }

    protected Presenter getSelectedPresenter()
    {
        // Relies on the display's selected tab index following the order in which tabs were added.
        return getPresenter(getDisplay().getSelectedTab());
    }

    protected int getTabCount()
    {
        return presenters.size();
    }

    protected int indexOf(Presenter presenter)
    {
        return presenters.indexOf(presenter);
    }

    protected abstract void initTabs(AsyncCallback<Void> callback);

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onBind()
    {
        // Created before initTabs so that the subclass can add tabs inside it.
        presenters = Lists.newArrayList();

        initTabs(new BasicCallback<Void>()
        {
            @Override
            protected void handleSuccess(Void value)
            {
                // Runs only on success. If the selected index has no tab, getPresenter throws.
                currentPresenter = getPresenter(getDisplay().getSelectedTab());
                currentPresenter.revealDisplay();
            }
        });

        getDisplay().addSelectionHandler(new SelectionHandler<Integer>()
        {
            @Override
            public void onSelection(SelectionEvent<Integer> event)
            {
                // Selection events that arrive after unbinding are ignored.
                if (isBound())
                {
                    if (currentPresenter != null)
                        currentPresenter.hideDisplay();

                    currentPresenter = getPresenter(event.getSelectedItem());
                    currentPresenter.revealDisplay();
                }
            }
        });
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onUnbind()
    {
        // Each child added through addTab is unbound before the list is emptied.
        for (Presenter p : presenters)
            p.unbind();

        presenters.clear();
    }
}
