package ru.weldalix.core.client.activity;

import com.google.gwt.activity.shared.Activity;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.inject.client.AsyncProvider;
import com.google.gwt.place.shared.Place;
import com.google.gwt.place.shared.PlaceController;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.AcceptsOneWidget;
import com.google.inject.Provider;

import java.util.logging.Logger;

import javax.inject.Inject;
import javax.inject.Named;

import ru.weldalix.core.client.mvp.BasicCallback;

/**
 * Базовый класс для активности
 *
 *
 * @param <P> в теории любой, но по сути {@link ActivityPresenter}
 * @param <C> Проверка корректности {@link ActivityCheck}
 */
public class AsyncActivity<P extends ActivityPresenter<? extends Place>, C extends ActivityCheck<? extends Place>> implements Activity
{
    private static Logger LOG = Logger.getLogger("AsyncActivity");
    
    @Inject
    @Named(ActivityGinjector.DEFAULT_PLACE)
    protected Provider<Place> defaultPlaceProvider;
    @Inject
    protected PlaceController placeController;
    @Inject
    protected C activityChecker;
    @Inject
    ActivityParams params;
    
    private final AsyncProvider<P> provider;
    private P presenter;
    private AcceptsOneWidget panel;
    private Place place;
    private boolean loading = false;
    private boolean binded = false;

    @Inject
    public AsyncActivity(AsyncProvider<P> provider)
    {
        this.provider = provider;
    }
    
    @edu.umd.cs.findbugs.annotations.SuppressWarnings("NP_NONNULL_PARAM_VIOLATION")
    protected AsyncActivity()
    {
        // The provider is null here, so a subclass using this constructor must override
        // getProvider, the only way initPresenter reaches the provider.
        this(null);
    }
    
    public P getPresenter()
    {
        return presenter;
    }

    /**
     * Returns null, meaning no warning, until the presenter is loaded and the activity holds a
     * panel.
     */
    public String mayStop()
    {
        if (!isLoadedAndStarted())
        {
            return null;
        }
        return presenter.mayStop();
    }

    public void onCancel()
    {
        onStop();
    }
    
    public void onStop()
    {
        // Clearing the panel turns a pending presenter load or doInitialize callback into a no-op,
        // since both check the panel before showing anything.
        panel = null;
        loading = false;
        // Unbind only what was bound. The presenter itself is kept and reused by the next start.
        if (binded)
        {
            presenter.unbind();
            binded = false;
        }
    }
    
    /**
     * Both checks run before the panel is stored, so an early return leaves the activity without a
     * panel, and late callbacks show nothing.
     */
    public void start(AcceptsOneWidget panel, EventBus eventBus)
    {
        // если для place нельзя применить этот activity
        if (!((ActivityCheck<Place>)activityChecker).isApplicable(placeController.getWhere()))
        {
            // уходим на defaultPlace
            placeController.goTo(defaultPlaceProvider.get());
            return;
        }
        // если нужно переоткрыть страницу (при переходе на activity)
        if (params.needPageReload())
        {
            // The flag is cleared before the reload; the return skips starting because the page is
            // being replaced.
            params.reset();
            Window.Location.reload();
            return;
        }
        this.panel = panel;
        place = placeController.getWhere();
        LOG.fine("Start activity for " + place);
        // The first start loads the presenter asynchronously. A start during loading only replaces
        // the panel, and onPresenterLoaded then shows the display in the newest panel.
        if (null == presenter)
        {
            // загрузка presenter'a
            // после завершения загрузки presenter должен быть не null
            loading = true;
            initPresenter();
        }
        else
        {
            // если presenter уже загружен - выставим в панель его дисплей
            // loading == true во время загрузки presenter'а, чтобы повторно его не проинициализировать
            if (!loading)
            {
                start(panel);
            }
        }
    }
    
    /**
     * Выполняет дополнительную инициализацию презентера (например, запрос к серверу), результат которой влияет на отображение. 
     * Обязательно должен завершиться вызовом {@link AsyncCallback#onSuccess(Object)} 
     * (в случае неудачного завершения ошибка пойдет вниз по иерархии, либо можно вызвать onFailure) 
     */
    protected void doInitialize(AsyncCallback<Boolean> callback)
    {
        // The default reports success at once, so the display is shown without extra work. An
        // override that never calls back leaves nothing shown.
        callback.onSuccess(true);
    }

    /**
     * Вызывается после вставки в панель и {@link AbstractPresenter#bind()}
     */
    protected void afterBind()
    {
        /* Вызывается после вставки в панель и {@link AbstractPresenter#bind()} */
    }
    
    protected AsyncProvider<P> getProvider()
    {
        return provider;
    }
    
    /**
     * presenter must already be loaded. A fresh presenter is requested and, once loaded, replaces
     * the old one in the current panel.
     */
    protected void restart()
    {
        presenter.unbind();
        binded = false;
        initPresenter();
    }

    private void initPresenter()
    {
        getProvider().get(new BasicCallback<P>()
        {
            @Override
            protected void handleSuccess(P value)
            {
                onPresenterLoaded(value);
            }
        });
    }
    
    private boolean isLoadedAndStarted()
    {
        return null != presenter && null != panel;
    }

    /**
     * If the activity was stopped before loading finished, the panel is null and the presenter is
     * only stored for the next start.
     */
    private void onPresenterLoaded(P presenter)
    {
        this.presenter = presenter;
        if (null != panel)
        {
            start(panel);
        }
    }

    private void start(final AcceptsOneWidget panel)
    {
        doInitialize(new BasicCallback<Boolean>()
        {
            @Override
            protected void handleSuccess(Boolean value)
            {
                // The result is shown only if doInitialize answered true, the activity still holds
                // the panel passed in, and nothing is bound yet. A stop or restart meanwhile makes
                // the result be dropped.
                if (Boolean.TRUE.equals(value) && null != panel && panel == AsyncActivity.this.panel && !binded)
                {
                    LOG.fine("Place : " + place + ". Presenter: " + presenter);
                    ((ActivityPresenter<Place>)presenter).init(place);
                    panel.setWidget(presenter.getDisplay());
                    presenter.bind();
                    // The flag is set before afterBind, so an onStop triggered from afterBind
                    // still unbinds.
                    binded = true;
                    afterBind();
                    loading = false;
                }
            }
        });
    }
}
