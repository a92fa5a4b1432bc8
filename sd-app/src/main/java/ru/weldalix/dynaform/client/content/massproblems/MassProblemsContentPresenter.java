/*
 * Hosts the mass-problem content on a form and hands the real work to one child presenter chosen
 * by the content's presentation type. onBind creates the complex presenter through its factory for
 * "complex" and uses the injected simple presenter otherwise. It then registers the child, adds
 * the child's display and registers the three mass-problem attributes with the form context.
 * refreshDisplay sets the caption itself and passes the refresh to the child once the context
 * reports ready.
 */
package ru.weldalix.dynaform.client.content.massproblems;

import com.google.gwt.event.shared.EventBus;

import java.util.Arrays;

import javax.inject.Inject;

import ru.weldalix.core.client.content.AbstractContentPresenter;
import ru.weldalix.core.client.content.ContentDisplay;
import ru.weldalix.core.client.content.ContentPresenter;
import ru.weldalix.core.client.content.massproblem.MassCallResources;
import ru.weldalix.core.client.mvp.Presenter;
import ru.weldalix.core.shared.HasReadyState;
import ru.weldalix.dynaform.client.DynaContext;
import ru.weldalix.dynaform.client.actioncommand.FormContext;
import ru.weldalix.dynaform.client.toolbar.single.openmass.form.MassCallFormGinModule;
import ru.weldalix.dynaform.client.toolbar.single.openmass.form.MassCallListsPresenter;
import ru.weldalix.dynaform.client.toolbar.single.openmass.form.MassCallListsPresenterFactory;
import ru.weldalix.metainfo.shared.MetainfoUtils;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.ui.MassProblems;

/**
 * Презентер виджета просмотра/редактирования атрибутов массового типа проблемы.
 */
public class MassProblemsContentPresenter
        extends AbstractContentPresenter<ContentDisplay, MassProblems, FormContext>
{
    /**
     * The attribute codes this content edits; onBind looks each one up in the context metainfo and
     * registers it.
     */
    private static final String[] ATTRS = {
        "massProblem",
        "massProblemSlaves",
        "masterMassProblem"};

    @Inject
    private MassCallListsPresenterFactory<MassCallFormGinModule.MassCallContent, FormContext> complexPresenterFactory;
    @Inject
    private MassProblemsSimpleContentPresenter simplePresenter;
    @Inject
    private MetainfoUtils metainfoUtils;
    @Inject
    private MassCallResources resources;

    /**
     * The chosen child, which is null until onBind, so the deferred refresh relies on binding
     * having happened first.
     */
    private Presenter presenter;

    @Inject
    public MassProblemsContentPresenter(ContentDisplay display, EventBus eventBus)
    {
        super(display, eventBus, "MassProblems");
    }

    @Override
    public void refreshDisplay()
    {
        getDisplay().setCaption(metainfoUtils.getLocalizedValue(getContent().getCaption()));
        getDisplay().setCaptionVisible(getContent().isShowCaption(), false);
        // подпишемся на готовность контекста
        context.getReadyState().ready(new HasReadyState.ReadyCallback(this)
        {
            // The caption above is set at once, but the child refresh runs only when the context's
            // ready state calls back.
            @Override
            public void onReady()
            {
                // передаем обновление дочерним
                presenter.refreshDisplay();
            }
        });
    }

    /**
     * Переопределение базового метода для встраивания стилей.
     */
    @Override
    protected void onBind()
    {
        // вставим стили для блока массового создания
        resources.massCallFormCss().ensureInjected();
        // Styles are injected before super.onBind, so they are in place before any child widget is
        // created.
        super.onBind();
        if ("complex".equals(content.getPresentationType()))
        {
            // The factory is cast to its raw type so that create can take the context as
            // DynaContext. The result is cast back to MassCallListsPresenter<FormContext>.
            presenter = (MassCallListsPresenter<FormContext>) ((MassCallListsPresenterFactory)complexPresenterFactory)
                    .create((DynaContext)context);
            // c дочерними также произведем элементарные действия
            if (presenter instanceof ContentPresenter)
            {
                ((ContentPresenter)presenter).init(content, context);
            }
        }
        else
        {
            // The simple presenter always gets init here, while the complex one gets init only
            // when it implements ContentPresenter, as AddFormMassCallFormContentPresenter does.
            simplePresenter.init(content, context);
            presenter = simplePresenter;
        }
        // регистрируем дочернего презентера, чтобы его убить при деинициализации этого
        registerChildPresenter(presenter);
        // добавим его в себя
        getDisplay().add(presenter.getDisplay());
        // при входе зарегать атрибуты
        for (String attrCode : ATTRS)
        {
            // Each attribute is wrapped in its own single-element list, so registerAttribute is
            // called once per code.
            getContext().registerAttribute(Arrays.asList(getContext().getMetainfo().getAttribute(attrCode)));
        }
    }
}
