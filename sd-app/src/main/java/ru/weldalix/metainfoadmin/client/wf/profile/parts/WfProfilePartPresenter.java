/*
 * Presenter for one profile part block. On bind it sets the block title from T's messages. It then
 * creates the toolbar and property child presenters from the T-specific factories, using the
 * shared profile context, and registers them in that order. The property display becomes the
 * widget the title controls.
 */
package ru.weldalix.metainfoadmin.client.wf.profile.parts;

import com.google.gwt.event.shared.EventBus;
import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import ru.weldalix.core.client.mvp.BasicPresenter;
import ru.weldalix.core.client.mvp.Presenter;
import ru.weldalix.metainfoadmin.client.wf.profile.WfProfileContext;

public class WfProfilePartPresenter<T extends WfProfilePart> extends BasicPresenter<WfProfilePartDisplay>
{
    @Inject
    WfProfilePartMessages<T> messages;

    @Inject
    WfProfilePartConstants<T> constants;

    @Inject
    WfProfilePartPropertyPresenterFactory<T> propertyPresenterFactory;

    @Inject
    WfProfilePartToolBarPresenterFactory<T> toolBarPresenterFactory;

    private final WfProfileContext context;

    @Inject
    public WfProfilePartPresenter(WfProfilePartDisplay display, EventBus eventBus, @Assisted WfProfileContext context)
    {
        super(display, eventBus);
        this.context = context;
    }

    @Override
    protected void onBind()
    {
        display.getBlockTitle().setText(messages.title());
        // The toolbar is registered before the properties, so it appears above them in the panel.
        registerChildPresenter(toolBarPresenterFactory.create(context));
        final Presenter propertyPresenter =  propertyPresenterFactory.create(context);
        display.getBlockTitle().setControlledWidget(propertyPresenter.getDisplay());
        registerChildPresenter(propertyPresenter);
    }
    
    /**
     * Each registered child's display is also appended to this part's panel before the usual
     * registration.
     */
    @Override
    protected PresenterRegistration registerChildPresenter(Presenter p)
    {
        display.add(p.getDisplay());
        return super.registerChildPresenter(p);
    }    
}
