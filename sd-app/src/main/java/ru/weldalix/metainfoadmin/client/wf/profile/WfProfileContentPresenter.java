package ru.weldalix.metainfoadmin.client.wf.profile;

import com.google.gwt.event.shared.EventBus;
import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import ru.weldalix.core.client.ContextPresenter;
import ru.weldalix.core.client.FlowPanelDisplay;
import ru.weldalix.core.client.mvp.BasicPresenter;
import ru.weldalix.core.client.mvp.Presenter;
import ru.weldalix.metainfoadmin.client.wf.profile.parts.WfProfilePartPresenterFactory;
import ru.weldalix.metainfoadmin.client.wf.profile.parts.attrs.WfProfilePartAttrs;
import ru.weldalix.metainfoadmin.client.wf.profile.parts.props.WfProfilePartProps;

public class WfProfileContentPresenter extends ContextPresenter<WfProfileContext, FlowPanelDisplay>
{
    @Inject
    WfProfilePartPresenterFactory<WfProfilePartProps> propsPresenterFactory;
    @Inject
    WfProfilePartPresenterFactory<WfProfilePartAttrs> attrsPresenterFactory;
    
    @Inject
    public WfProfileContentPresenter(FlowPanelDisplay display, EventBus eventBus, @Assisted WfProfileContext context)
    {
        super(display, eventBus, context);
    }

    @Override
    protected void onBind()
    {
        registerChildPresenter(propsPresenterFactory.create(context));
        registerChildPresenter(attrsPresenterFactory.create(context));
    }
    
    
    @Override
    protected BasicPresenter<FlowPanelDisplay>.PresenterRegistration registerChildPresenter(Presenter p)
    {
        // Appending here, ahead of the base registration, makes the display order follow the
        // registration order.
        getDisplay().add(p.getDisplay());
        p.revealDisplay();
        return super.registerChildPresenter(p);
    }
    
}
