/*
 * Builds the class general info page from two child presenters: a metaclass info block and the
 * attribute block, both fed from this presenter's context. onBind initializes, binds and appends
 * each child in turn, reveals it at once if this page is already shown, then refreshes. Reveal,
 * hide and unbind are passed on to both children, and refreshDisplay pushes the context's
 * metaclass into the info block.
 */
package ru.weldalix.metainfoadmin.client.attributes;

import com.google.gwt.event.shared.EventBus;

import javax.inject.Inject;

import ru.weldalix.metainfo.client.MetainfoServiceAsync;
import ru.weldalix.metainfo.shared.MetainfoUtils;
import ru.weldalix.metainfoadmin.client.AbstractHasContextPresenter;
import ru.weldalix.metainfoadmin.client.MGinjector;

/**
 * Представляет основную информацию о классе.
 */
public class GeneralInfoClassPresenter extends AbstractHasContextPresenter<GeneralInfoClassDisplay>
{
    @Inject MGinjector injector;
    @Inject MetainfoUtils metainfoUtils;
    @Inject MetainfoServiceAsync metainfoService;

    @Inject AttributesPresenter attributesPresenter;

    /**
     * Shows the properties of the metaclass held in the context.
     */
    @Inject InfoPresenter currentMetaclassInfoPresenter;

    @Inject
    public GeneralInfoClassPresenter(GeneralInfoClassDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
    }

    @Override
    public void onHide()
    {
        // Hiding is passed on to both children so they stop reacting while the page is hidden.
        attributesPresenter.hideDisplay();
        currentMetaclassInfoPresenter.hideDisplay();
    }

    @Override
    public void onReveal()
    {
        attributesPresenter.revealDisplay();
        currentMetaclassInfoPresenter.revealDisplay();
    }

    @Override
    public void refreshDisplay()
    {
        // Only the info block is refreshed here. The attribute presenter refreshes itself on
        // reveal and on context change.
        currentMetaclassInfoPresenter.setMetaClass(context.getMetainfo());
    }

    @Override
    protected void onBind()
    {
        // The superclass binds first, and the children below read the context.
        super.onBind();

        // The child is initialized before bind and appended after it, so its display is ready when
        // it is added.
        currentMetaclassInfoPresenter.init(context.getMetainfo());
        currentMetaclassInfoPresenter.bind();
        getDisplay().add(currentMetaclassInfoPresenter.getDisplay());

        // If this presenter is already revealed, the newly bound children are revealed at once.
        if (isRevealed)
            currentMetaclassInfoPresenter.revealDisplay();

        // The attribute block is appended after the info block, so it appears below it.
        bindAttributes();
        if (isRevealed)
            attributesPresenter.revealDisplay();

        refreshDisplay();
    }

    @Override
    protected void onUnbind()
    {
        // Both children are unbound with this presenter, because they were bound in onBind.
        attributesPresenter.unbind();
        currentMetaclassInfoPresenter.unbind();
    }

    /**
     * init must precede bind, since the attribute presenter's onBind reads the context.
     */
    void bindAttributes()
    {
        attributesPresenter.init(context);
        attributesPresenter.bind();
        getDisplay().add(attributesPresenter.getDisplay());
    }

}
