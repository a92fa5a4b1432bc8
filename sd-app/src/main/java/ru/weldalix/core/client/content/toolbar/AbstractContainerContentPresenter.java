/*
 * Container presenter that builds one child presenter per content from getContents through the
 * ContentFactory, then registers and initialises the children. bindPresenters runs on bind and on
 * rebuild: it starts every build, collects the results in presenters keyed by content, and defers
 * fillPresenters to a ReadyState callback. fillPresenters walks getContents again, so children are
 * attached in content order whatever order the builds complete in.
 */
package ru.weldalix.core.client.content.toolbar;

import com.google.common.base.Preconditions;
import com.google.common.collect.Maps;
import com.google.gwt.event.shared.EventBus;

import java.util.LinkedHashMap;
import java.util.List;

import javax.inject.Inject;

import ru.weldalix.core.client.content.AbstractContentPresenter;
import ru.weldalix.core.client.content.ContentPresenter;
import ru.weldalix.core.client.content.Context;
import ru.weldalix.core.client.content.ContextualCallback;
import ru.weldalix.core.client.content.factory.ContentFactory;
import ru.weldalix.core.client.content.toolbar.display.AbstractContainerContentDisplay;
import ru.weldalix.core.shared.HasReadyState;
import ru.weldalix.core.shared.utils.ReadyState;
import ru.weldalix.metainfo.shared.ui.Content;

/**
 * Презентер, который содержит другие презентеры
 */
abstract public class AbstractContainerContentPresenter<D extends AbstractContainerContentDisplay, C extends Content, R extends Context, CC extends Content, CP extends ContentPresenter<CC, R>>
        extends AbstractContentPresenter<D, C, R>
{

    /**
     * Insertion order follows the order in which builds complete. fillPresenters does not rely on
     * it, because it iterates getContents instead.
     */
    protected LinkedHashMap<CC, CP> presenters = Maps.newLinkedHashMap();

    protected final ContentFactory<R> factory;

    /**
     * @param display отображение
     * @param eventBus шина событий
     * @param factory фабрика
     * @param debugPrefix название для отладки
     */
    @Inject
    public AbstractContainerContentPresenter(D display, EventBus eventBus, ContentFactory<R> factory, String debugPrefix)
    {
        super(display, eventBus, debugPrefix);
        this.factory = factory;
    }

    /**
     * Перестроить презентеры
     */
    public void rebuild()
    {
        // The display and child registrations are cleared before rebuilding, so children are not
        // attached twice.
        getDisplay().clear();
        clearChildPresenters();
        bindPresenters();
    }

    /**
     * Инициализация дочерних презентеров
     */
    protected void fillPresenters()
    {
        for(CC cnt : getContents())
        {
            CP presenter = presenters.get(cnt);
            // Contents whose build produced no presenter are skipped.
            if(presenter != null)
            {
                registerChildPresenter(presenter);
                processContent(cnt, presenter);
            }
        }

        getDisplay().refresh();
    }

    /**
     * Получение дочерних контентов
     * 
     * @return дочерние контенты
     */
    protected abstract List<CC> getContents();

    @Override
    protected void onBind()
    {
        super.onBind();
        bindPresenters();
    }

    /**
     * Инициализировать текущий дочерний презентер
     * 
     * @param content контент текущего презентера
     * @param presenter текущий презентер
     */
    protected abstract void processContent(CC content, CP presenter);

    //
    // PRIVATE
    //

    /**
     * Инициализация дочерних презентеров
     */
    private void bindPresenters()
    {
        // Previous results are dropped, so a rebuild uses only freshly built presenters.
        presenters.clear();
        // rs is a child of the context's ready state. The notReady call here is paired with the
        // final rs.ready() call, made after every build has been started.
        final ReadyState rs = new ReadyState(this, getContext().getReadyState());
        rs.notReady();

        for(final CC cnt : getContents())
        {
            factory.build(cnt, getContext(), new ContextualCallback<CP>(getContext(), getDisplay(), rs)
            {
                @Override
                protected void handleSuccess(CP presenter)
                {
                    // A null presenter from the factory fails with a NullPointerException that
                    // names the content.
                    Preconditions.checkNotNull(presenter, "Bad presenter for " + cnt);
                    AbstractContainerContentPresenter.this.presenters.put(cnt, presenter);
                }
            });
        }

        // Registers fillPresenters to run once rs becomes ready.
        rs.ready(new HasReadyState.ReadyCallback(this)
        {
            @Override
            public void onReady()
            {
                AbstractContainerContentPresenter.this.fillPresenters();
            }
        });

        rs.ready();
    }
}
