/*
 * A presenter that shows the UI content of one form of a metaclass under a toolbar with reset and
 * edit buttons. Call init(context, formId) first. Binding then builds the command parameter and
 * the two buttons. The first onReveal fetches the ContentInfo from the metainfo service, and
 * init(ContentInfo) unbinds any previous child, builds a new child presenter through the content
 * factory and puts its display into the container. Button commands rebuild through the same init,
 * and reveal, hide and refresh are forwarded to the current child.
 */
package ru.weldalix.metainfoadmin.client;

import com.google.gwt.event.shared.EventBus;

import java.util.logging.Logger;

import javax.inject.Inject;

import ru.weldalix.core.client.content.ContentPresenter;
import ru.weldalix.core.client.content.Context;
import ru.weldalix.core.client.content.ContextualCallback;
import ru.weldalix.core.client.content.toolbar.display.ToolBarDisplayMediator;
import ru.weldalix.core.client.content.toolbar.display.buttons.ButtonPresenter;
import ru.weldalix.core.client.content.toolbar.display.factories.ButtonFactory;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.mvp.BasicPresenter;
import ru.weldalix.core.client.mvp.Presenter;
import ru.weldalix.metainfo.client.MetainfoServiceAsync;
import ru.weldalix.metainfo.shared.ContentInfo;
import ru.weldalix.metainfo.shared.ui.Content;
import ru.weldalix.metainfoadmin.client.commands.UICommandParam;
import ru.weldalix.metainfoadmin.client.common.content.AdminContentFactory;
import ru.weldalix.metainfoadmin.client.dynadmin.BasicUIContext;
import ru.weldalix.metainfoadmin.client.dynadmin.UIContext;

public class UIPresenter extends BasicPresenter<UIDisplay>
{
    /**
     * Static and created in the first constructor call, so all instances share one logger.
     */
    private static Logger LOG;

    @Inject
    MetainfoServiceAsync metainfoService;

    @Inject
    AdminContentFactory factory;

    @Inject
    DialogMessages messages;

    @Inject
    ButtonFactory buttonFactory;

    protected ToolBarDisplayMediator<ContentInfo> toolBar;

    private String formId;
    private Context context;

    protected Presenter contentPresenter;

    private UIContext contentContext;

    /**
     * Пробрасываем во вложенные формы
     */
    private ContentInfo contentInfo;

    private UICommandParam commandParam;

    /**
     * Makes the service fetch happen only on the first reveal; later reveals only re-reveal the
     * existing child.
     */
    private boolean initialized = false;

    /**
     * Constructor.
     */
    @Inject
    public UIPresenter(UIDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
        if(null == LOG)
        {
            LOG = Logger.getLogger("UIPresenter");
        }
        this.toolBar = new ToolBarDisplayMediator<ContentInfo>(getDisplay().getToolBar());
    }

    public void init(Context context, String formId)
    {
        this.formId = formId;
        this.context = context;
    }

    @Override
    public void onHide()
    {
        if(null != contentPresenter)
        {
            LOG.finest("Hide");
            contentPresenter.hideDisplay();
        }
    }

    @Override
    public void onReveal()
    {
        // The flag is set before the asynchronous call returns, so a failed fetch is not retried
        // on later reveals.
        if(!initialized)
        {
            initialized = true;
            metainfoService.getContentInfo(context.getMetainfo().getFqn(),
                formId,
                new BasicCallback<ContentInfo>(getDisplay())
                {
                    @Override
                    protected void handleSuccess(ContentInfo value)
                    {
                        init(value);
                    }
                });
        }
        // On the first reveal the child usually does not exist yet, because loading is
        // asynchronous; the factory callback reveals it once it is built.
        if(null != contentPresenter)
        {
            LOG.finest("Reveal");
            contentPresenter.revealDisplay();
        }
    }

    @Override
    public void refreshDisplay()
    {
        toolBar.refresh(this.contentInfo);
        if(contentPresenter != null)
        {
            contentPresenter.refreshDisplay();
        }
    }

    protected void clearChild()
    {
        // Unbinds the old child presenter and destroys its context before a new one is built, so
        // two children never stay bound at once.
        if(null != contentPresenter)
        {
            contentPresenter.unbind();
        }
        if(null != contentContext)
        {
            contentContext.destroy();
        }
    }

    protected void init(ContentInfo contentInfo)
    {
        clearChild();

        // The content counts as inherited when the metaclass that declares it differs from the
        // metaclass being viewed.
        boolean isInherit = !this.context.getMetainfo().getFqn().equals(contentInfo.getDeclaredMetaclass());
        // The reset and edit toolbar is used only for a case whose metainfo is not hardcoded.
        boolean isCase = context.getMetainfo().getFqn().isCase() && !context.getMetainfo().isHardcoded();

        this.contentInfo = contentInfo;
        // commandParam is created in bindToolBar, so this method needs the presenter to be bound
        // first.
        commandParam.setValue(contentInfo);
        if(isCase)
        {
            toolBar.refresh(this.contentInfo);
        }
        else
        {
            // For classes and hardcoded metainfo, the toolbar is hidden instead of refreshed.
            getDisplay().getToolBar().asWidget().setVisible(false);
        }

        Context parentContext = context;
        // Content is read-only only when it is both inherited and shown in a case. For example,
        // isInherit true and isCase true gives false, while any other pair of values gives true.
        boolean editable = !isInherit || !isCase;
        contentContext = new BasicUIContext(parentContext, contentInfo, editable);
        factory.build(contentInfo.getContent(), contentContext,
            new ContextualCallback<ContentPresenter<Content, UIContext>>(contentContext, getDisplay())
            {
                @Override
                protected void handleSuccess(ContentPresenter<Content, UIContext> value)
                {
                    contentPresenter = value;
                    UIPresenter.this.getDisplay().setContentDisplay(contentPresenter.getDisplay());
                    // The reveal state is checked when the callback runs, so content that finishes
                    // loading while hidden waits for the next onReveal.
                    if(isRevealed)
                    {
                        LOG.finest("Reveal");
                        contentPresenter.revealDisplay();
                    }
                }
            });
    }

    @Override
    protected void onBind()
    {
        bindToolBar();
    }

    @Override
    protected void onUnbind()
    {
        toolBar.unbind();
        clearChild();
    }

    private void bindToolBar()
    {
        // Reset and edit results are routed back into init, so the content is rebuilt from the
        // returned ContentInfo.
        BasicCallback<ContentInfo> callback = new BasicCallback<ContentInfo>()
        {
            @Override
            protected void handleSuccess(ContentInfo value)
            {
                init(value);
            }
        };

        // contentInfo is still null when binding happens; init later fills the parameter through
        // setValue.
        commandParam = new UICommandParam(this.contentInfo, callback, context);
        toolBar.add((ButtonPresenter<ContentInfo>)
            buttonFactory.create("refresh", messages.resetUI(), "resetUI", commandParam));
        toolBar.add((ButtonPresenter<ContentInfo>)
            buttonFactory.create("edit", messages.editUI(), "editUI", commandParam));

        toolBar.bind();
        // The first refresh runs with a null ContentInfo, since the content has not been loaded
        // yet.
        toolBar.refresh(this.contentInfo);
    }
}
