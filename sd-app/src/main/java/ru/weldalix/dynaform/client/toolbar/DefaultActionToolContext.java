/*
 * Carries what a toolbar action needs to be checked or run: its content, the surrounding context,
 * an optional presenter and an optional action code. Three assisted constructors let a factory
 * pass any leading subset of these. The accessors derive the action tool, the action code and the
 * parent content from whether the content is an ActionTool or a Tool. hasPermission asks a
 * DynaContext about the marker on the content, and for a tool also on its parent.
 */
package ru.weldalix.dynaform.client.toolbar;

import com.google.inject.assistedinject.Assisted;
import com.google.inject.assistedinject.AssistedInject;

import javax.annotation.CheckForNull;
import javax.annotation.Nullable;

import ru.weldalix.core.client.content.Context;
import ru.weldalix.core.client.content.toolbar.ActionToolContext;
import ru.weldalix.core.client.mvp.Presenter;
import ru.weldalix.dynaform.client.DynaContext;
import ru.weldalix.metainfo.shared.ui.ActionTool;
import ru.weldalix.metainfo.shared.ui.Content;
import ru.weldalix.metainfo.shared.ui.Tool;

public class DefaultActionToolContext implements ActionToolContext
{
    @CheckForNull
    private final Content content;
    private final Context context;
    @CheckForNull
    private final Presenter actionToolPresenter;
    /**
     * Only the four-argument constructor sets this field; otherwise it stays null.
     */
    private String actionCode;

    @AssistedInject
    public DefaultActionToolContext(@Nullable @Assisted Content content, @Assisted Context context)
    {
        this(content, context, null);
    }

    @AssistedInject
    public DefaultActionToolContext(@Nullable @Assisted Content content, @Assisted Context context, @Nullable @Assisted Presenter actionToolPresenter)
    {
        this.content = content;
        this.context = context;
        this.actionToolPresenter = actionToolPresenter;
    }

    @AssistedInject
    public DefaultActionToolContext(@Nullable @Assisted Content content, @Assisted Context context, @Nullable @Assisted Presenter actionToolPresenter, @Assisted String actionCode)
    {
        this(content, context, actionToolPresenter);
        this.actionCode = actionCode;
    }

    /**
     * @see ru.weldalix.core.client.content.toolbar.ActionToolContext#getAction
     */
    @Override
    public String getAction()
    {
        // The tool's own action takes precedence; for null or non-ActionTool content, actionCode
        // is returned instead.
        return getActionTool() != null ? getActionTool().getAction() : actionCode;
    }

    /**
     * @see ru.weldalix.core.client.content.toolbar.ActionToolContext#getActionTool
     */
    @SuppressWarnings("unchecked")
    @Override
    public <T extends ActionTool> T getActionTool()
    {
        // instanceof is false for null, so null content yields null.
        return content instanceof ActionTool ? (T)content : null;
    }

    /**
     * @see ru.weldalix.core.client.content.toolbar.ActionToolContext#getActionToolPresenter
     */
    @Override
    @CheckForNull
    public Presenter getActionToolPresenter()
    {
        return actionToolPresenter;
    }

    /**
     * @see ru.weldalix.core.client.content.toolbar.ActionToolContext#getParentContent
     */
    @SuppressWarnings("unchecked")
    @Override
    public <T extends Content> T getParentContent()
    {
        // A tool reports the content it is associated with; any other content, including null, is
        // returned as is.
        if(content instanceof Tool)
        {
            return (T)((Tool)content).getAssociatedContent();
        }
        return (T)content;
    }

    /**
     * @see ru.weldalix.core.client.content.toolbar.ActionToolContext#getParentContext
     */
    @SuppressWarnings("unchecked")
    @Override
    public <T extends Context> T getParentContext()
    {
        return (T)context;
    }

    /**
     * @see ru.weldalix.core.client.content.toolbar.ActionToolContext#hasPermission(java.lang.String)
     */
    @Override
    public boolean hasPermission(String marker)
    {
        boolean res = false;
        Content cnt = content;
        // Without a DynaContext or with null content the result is false.
        if(context instanceof DynaContext && null != cnt)
        {
            DynaContext ctx = (DynaContext)context;
            res = ctx.hasPermission(cnt, marker);
            Content parent = cnt.getParent();
            if(cnt instanceof Tool && null != parent)
            {
                // A tool passes if either it or its parent grants the marker; other content is
                // checked only on itself.
                res |= ctx.hasPermission(parent, marker);
            }
        }
        return res;
    }
}
