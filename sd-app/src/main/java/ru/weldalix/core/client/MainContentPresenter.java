package ru.weldalix.core.client;

import com.google.gwt.event.shared.EventBus;
import com.google.gwt.place.shared.Place;
import com.google.gwt.user.client.ui.HasCaption;

import javax.inject.Inject;

import ru.weldalix.core.client.activity.ActivityPresenter;
import ru.weldalix.core.client.mvp.BasicPresenter;
import ru.weldalix.core.client.mvp.Presenter;

/**
 * Base class for page presenters
 */
public class MainContentPresenter extends BasicPresenter<MainContentDisplay>
                implements HasCaption, ActivityPresenter<Place>
{
    /**
     * Registration of the current content presenter; null until the first setContentPresenter
     * call.
     */
    BasicPresenter<MainContentDisplay>.PresenterRegistration pr;

    @Inject
    CoreGinjector.TabIconsPresenterFactory tabIconsPresenterFactory;

    @Inject
    CoreGinjector.PageNameProviderFactory pageNameProviderFactory;

    @Inject
    public MainContentPresenter(MainContentDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
    }

    @Override
    public String getCaption()
    {
        return getDisplay().getTitle();
    }

    @Override
    public void init(Place place)
    {
    }

    @Override
    public String mayStop()
    {
        return null;
    }

    @Override
    public void setCaption(String caption)
    {
        getDisplay().setTitle(caption);
    }

    /**
     * Replaces the child component with new presenter and discards old ones
     *
     * @param presenter
     *            new presenter
     *
     * @return old presenter or null if the first presenter is being set
     */
    @SuppressWarnings("rawtypes")
    public Presenter setContentPresenter(Presenter presenter)
    {
        return setContentPresenter(presenter, true);
    }

    /**
     * Replaces the child component with new presenter
     *
     * @param presenter
     *            new presenter
     * @param unbindOldPresenters
     *            true if old presenters should be discarded
     *
     * @return old presenter or null if the first presenter is being set
     */
    @SuppressWarnings("rawtypes")
    public Presenter setContentPresenter(Presenter presenter, boolean unbindOldPresenters)
    {
        // The previous presenter is read before child presenters are cleared, because clearing may
        // discard the registration.
        Presenter result = null;
        if (pr != null)
        {
            result = pr.getPresenter();
        }
        if (unbindOldPresenters)
        {
            clearChildPresenters();
        }
        else
        {
            // Forgets the old presenters without unbinding them, so the caller can still reuse
            // them.
            getChildPresenters().clear();
        }

        pr = registerChildPresenter(presenter);
        // The new presenter's display is assumed to be an IsWidget; a null presenter throws here.
        getDisplay().replaceContent(presenter.getDisplay());
        return result;
    }

    @Override
    protected void onBind()
    {
        // The page name comes from the display title, so tab icons follow later caption changes.
        IPageNameProvider nameProvuder = pageNameProviderFactory.create(getDisplay());
        tabIconsPresenterFactory.create(getDisplay().getTabIconsPanel(), TabIconsPresenter.From.OPERATOR, nameProvuder)
                .bind();
    }
}
