/*
 * Presenter of a mass-problems content in the admin layout editor. It owns two child presenters,
 * one for each presentation, and initialises both with the same content and context. Each
 * refreshDisplay call shows only the child that matches content.getPresentationType(). onBind
 * injects the mass-call CSS, registers both children so their lifecycle follows this presenter,
 * and renders once.
 */
package ru.weldalix.metainfoadmin.client.dynadmin.content.massproblems;

import com.google.gwt.event.shared.EventBus;

import javax.inject.Inject;

import ru.weldalix.core.client.content.massproblem.MassCallResources;
import ru.weldalix.metainfo.client.ui.MassProblemsMessages;
import ru.weldalix.metainfo.shared.MetainfoUtils;
import ru.weldalix.metainfo.shared.ui.MassProblems;
import ru.weldalix.metainfoadmin.client.common.content.AbstractFlowContentPresenter;
import ru.weldalix.metainfoadmin.client.dynadmin.UIContext;

public class MassProblemsContentPresenter
        extends AbstractFlowContentPresenter<MassProblemsContentDisplay, MassProblems, UIContext>
{
    @Inject
    MassProblemsPrsContentPresenter<MassProblemsComplex> complexPrsPresenter;
    @Inject
    MassProblemsPrsContentPresenter<MassProblemsSimple> simplePrsPresenter;
    @Inject
    MassProblemsMessages massProblemsMessages;
    @Inject
    MetainfoUtils metainfoUtils;
    @Inject
    MassCallResources resources;

    @Inject
    public MassProblemsContentPresenter(MassProblemsContentDisplay display, EventBus eventBus)
    {
        super(display, eventBus, "MassProblems");
    }

    @Override
    public void init(MassProblems content, UIContext context)
    {
        super.init(content, context);
        // Both children are initialised whatever the current type is, so refreshDisplay can switch
        // between them later without another init.
        complexPrsPresenter.init(content, context);
        simplePrsPresenter.init(content, context);
    }

    @Override
    public void refreshDisplay()
    {
        getDisplay().setCaption(metainfoUtils.getLocalizedValue(content.getCaption()));
        getDisplay().setHelpText(massProblemsMessages.contentTitle());
        getDisplay().setCaptionVisible(content.isShowCaption(), false);

        // remove widgets
        display.removeWidget(complexPrsPresenter.getDisplay());
        // Removing both child widgets first keeps repeated refreshes from stacking presentations
        // in the outer panel.
        display.removeWidget(simplePrsPresenter.getDisplay());

        // Any value other than "complex", including null, falls back to the simple presentation.
        // Calling equals on the literal avoids a null dereference.
        if("complex".equals(content.getPresentationType()))
        {
            // add the complex presentation to content
            display.addWidget(complexPrsPresenter.getDisplay());
            complexPrsPresenter.refreshDisplay();
        }
        else
        {
            // add the simple presentation to content
            display.addWidget(simplePrsPresenter.getDisplay());
            simplePrsPresenter.refreshDisplay();
        }
    }

    @Override
    protected void onBind()
    {
        // insert css on bind
        resources.massCallFormCss().ensureInjected();
        // The stylesheet is injected before the superclass binds and before the first render
        // below.
        super.onBind();
        registerChildPresenter(complexPrsPresenter);
        registerChildPresenter(simplePrsPresenter);
        refreshDisplay();
    }
}
