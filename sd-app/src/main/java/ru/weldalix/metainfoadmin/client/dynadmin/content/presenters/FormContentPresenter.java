/*
 * Drives the admin form editor: on bind it builds a layout presenter for the form's layout and
 * puts its display into the form view. It adds "add content" and "rename" toolbar buttons that
 * share one callback. It subscribes to editability, context and rename events on the context's
 * event bus. A rename writes the new caption into the root content and saves the UI through the
 * modification service, putting the old caption back if the save fails. Hide, reveal and refresh
 * are forwarded to the layout presenter, so every one of them needs onBind to have run first.
 */
package ru.weldalix.metainfoadmin.client.dynadmin.content.presenters;

import com.google.gwt.event.shared.EventBus;

import javax.inject.Inject;

import ru.weldalix.core.client.content.AbstractContentPresenter;
import ru.weldalix.core.client.content.Context;
import ru.weldalix.core.client.content.ContextChangedEvent;
import ru.weldalix.core.client.content.ContextChangedHandler;
import ru.weldalix.core.client.content.toolbar.display.ToolBarDisplayMediator;
import ru.weldalix.core.client.content.toolbar.display.buttons.ButtonPresenter;
import ru.weldalix.core.client.content.toolbar.display.factories.ButtonFactory;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.mvp.SafeBasicCallback;
import ru.weldalix.metainfo.client.MetainfoModificationServiceAsync;
import ru.weldalix.metainfo.client.MetainfoServiceAsync;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.MetainfoUtils;
import ru.weldalix.metainfo.shared.ui.Form;
import ru.weldalix.metainfoadmin.client.CommonUtils;
import ru.weldalix.metainfoadmin.client.MGinjector;
import ru.weldalix.metainfoadmin.client.common.content.AdminContentFactory;
import ru.weldalix.metainfoadmin.client.common.content.commands.ContentCommandParam;
import ru.weldalix.metainfoadmin.client.common.content.commands.TabContentCommandParam;
import ru.weldalix.metainfoadmin.client.dynadmin.ChangeContextEditableEvent;
import ru.weldalix.metainfoadmin.client.dynadmin.ChangeContextEditableHandler;
import ru.weldalix.metainfoadmin.client.dynadmin.UIContext;
import ru.weldalix.metainfoadmin.client.rename.StringRenamedEvent;
import ru.weldalix.metainfoadmin.client.rename.StringRenamedHandler;

/**
 * Презентер формы
 */
public class FormContentPresenter extends AbstractContentPresenter<FormContentDisplay, Form, UIContext>
    implements StringRenamedHandler
{

    @Inject
    MGinjector injector;
    @Inject
    DisplayMessages messages;
    @Inject
    AdminContentFactory factory;
    @Inject
    MetainfoUtils metainfoUtils;
    @Inject
    MetainfoServiceAsync metainfoService;
    @Inject
    ButtonFactory buttonFactory;
    @Inject
    CommonUtils commonUtils;
    @Inject
    MetainfoModificationServiceAsync metainfoModificationService;

    /**
     * Set only in onBind; onHide, onReveal and refreshDisplay dereference it, so they must not run
     * before binding.
     */
    LayoutContentPresenter layoutPresenter;
    /**
     * A field initializer runs after the superclass constructor, so getDisplay() here sees the
     * display passed to super.
     */
    private final ToolBarDisplayMediator<Form> toolBar = new ToolBarDisplayMediator<Form>(getDisplay().getToolBar());

    @Inject
    public FormContentPresenter(FormContentDisplay display, EventBus eventBus)
    {
        super(display, eventBus, "Form");
    }

    @Override
    public void onHide()
    {
        layoutPresenter.hideDisplay();
    }

    @Override
    public void onReveal()
    {
        layoutPresenter.revealDisplay();
    }

    /*
     * Переименование формы
     */
    @Override
    public void onStringRenamed(final StringRenamedEvent event)
    {
        // The old localized caption is captured before the change so handleFailure can restore it.
        final String oldName = metainfoUtils.getLocalizedValue(getContext().getRootContent().getCaption());
        final String name = event.getValue();
        ru.weldalix.core.shared.utils.CommonUtils.assertNotNull(name, "Content title");
        // The caption is changed locally before saving; until the callback returns, the root
        // content already holds the new name.
        metainfoUtils.setCaption(getContext().getRootContent().getCaption(), name);

        ClassFqn fqn = getContext().getMetainfo().getFqn();
        // The whole root content is saved under the metainfo's fqn and the context code.
        metainfoModificationService.saveUI(fqn, getContext().getRootContent(), getContext().getCode(),
                new SafeBasicCallback<Void>(getDisplay())
                {

                    @Override
                    protected void handleFailure(Throwable t)
                    {
                        super.handleFailure(t);
                        metainfoUtils.setCaption(getContext().getRootContent().getCaption(), oldName);
                    }

                    @Override
                    protected void handleSuccess(Void result)
                    {
                        // On success the presenter carried by the event is unbound before the form
                        // is redrawn with the new caption.
                        event.getPresenter().unbind();
                        refreshDisplay();
                    }
                });
    }

    @Override
    public void refreshDisplay()
    {
        // Redraws the layout first, then the toolbar and caption; the toolbar is shown only while
        // the context is editable.
        layoutPresenter.refreshDisplay();
        toolBar.refresh();
        display.setCaption(metainfoUtils.getLocalizedValue((getContent()).getCaption()));
        getDisplay().setToolBarVisible(getContext().isEditable());
    }

    @Override
    protected void onBind()
    {
        // The layout presenter is built before setContent and initToolBar, since both use it: the
        // buttons are given its content.
        layoutPresenter = (LayoutContentPresenter)factory.build(getContent().getLayout(), getContext());
        display.setContent(layoutPresenter.getDisplay());
        initToolBar();
        refreshDisplay();
        // Each handler goes through registerHandler, so it is tied to this presenter's binding.
        registerHandler(getContext().getEventBus().addHandler(ChangeContextEditableEvent.getType(),
                new ChangeContextEditableHandler()
                {
                    @Override
                    public void onChangeEditable(ChangeContextEditableEvent e)
                    {
                        refreshEditable();
                    }
                }));
        registerHandler(getContext().getEventBus().addHandler(ContextChangedEvent.getType(),
                new ContextChangedHandler<Context>()
                {
                    @Override
                    public void onContextChanged(ContextChangedEvent<Context> e)
                    {
                        refreshDisplay();
                    }
                }));
        // переименование формы
        registerHandler(getContext().getEventBus().addHandler(StringRenamedEvent.getType(), this));
        // Runs once at the end of binding so the initial editable state is applied without waiting
        // for an event.
        refreshEditable();
    }

    @Override
    protected void onUnbind()
    {
        // Teardown order: inherited handlers, then toolbar, then the layout presenter, and only
        // then is the form view detached.
        super.onUnbind();
        toolBar.unbind();
        layoutPresenter.unbind();
        display.destroy();
    }

    protected void refreshEditable()
    {
        // Editable only when all three checks pass; for example, an editable context whose UI is
        // inherited gives false.
        getDisplay().setEditable(
                getContext().isEditable() && metainfoUtils.isPossible(getContext().getMetainfo(), true)
                        && commonUtils.uiNotInherit(getContext()));
    }

    /**
     * Инициализация панели инструментов
     */
    private void initToolBar()
    {
        // One callback is shared by both buttons, so a successful add or rename redraws the whole
        // form.
        BasicCallback<Void> callback = new BasicCallback<Void>(getDisplay())
        {
            @Override
            protected void handleSuccess(Void value)
            {
                refreshDisplay();
            }
        };

        // Both command parameters pass null as their first argument and target the layout
        // presenter's content.
        toolBar.add((ButtonPresenter<Form>)buttonFactory.create("add", messages.addContent(), "addContent",
                new TabContentCommandParam(null, callback, getContext(), layoutPresenter.getContent())));

        toolBar.add((ButtonPresenter<Form>)buttonFactory.create("edit", messages.renameButton(), "renameFormContent",
                new ContentCommandParam(null, callback, getContext(), layoutPresenter.getContent())));

        // bind is called only after both buttons are added.
        toolBar.bind();
    }
}
