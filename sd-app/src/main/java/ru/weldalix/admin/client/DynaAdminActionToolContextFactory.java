/*
 * Creates action tool contexts that only hold the content, context, presenter and action code
 * given to create and answer each question from them, with every permission check granted.
 */
package ru.weldalix.admin.client;

import ru.weldalix.core.client.content.Context;
import ru.weldalix.core.client.content.toolbar.ActionToolContext;
import ru.weldalix.core.client.content.toolbar.ActionToolContextFactory;
import ru.weldalix.core.client.mvp.Presenter;
import ru.weldalix.metainfo.shared.ui.ActionTool;
import ru.weldalix.metainfo.shared.ui.Content;
import ru.weldalix.metainfo.shared.ui.Tool;

public class DynaAdminActionToolContextFactory implements ActionToolContextFactory
{
    @Override
    public ActionToolContext create(final Content content, final Context context, final Presenter presenter,
            final String actionCode)
    {

        return new ActionToolContext()
        {
            @Override
            public String getAction()
            {
                // The tool's own action wins: for content that is an ActionTool with action X, X
                // is returned; for any other content the actionCode argument is used.
                return getActionTool() != null ? getActionTool().getAction() : actionCode;
            }

            @SuppressWarnings("unchecked")
            @Override
            public <T extends ActionTool> T getActionTool()
            {
                // Unchecked cast: the caller's type T must match the real content class, else a
                // ClassCastException surfaces at the caller.
                return content instanceof ActionTool ? (T)content : null;
            }

            @Override
            public Presenter getActionToolPresenter()
            {
                return presenter;
            }

            @SuppressWarnings("unchecked")
            @Override
            public <T extends Content> T getParentContent()
            {
                // For a Tool the parent is its associated content; any other content is returned
                // as its own parent.
                if(content instanceof Tool)
                {
                    return (T)((Tool)content).getAssociatedContent();
                }
                return (T)content;
            }

            @SuppressWarnings("unchecked")
            @Override
            public <T extends Context> T getParentContext()
            {
                return (T)context;
            }

            @Override
            public boolean hasPermission(String marker)
            {
                return true;
            }

        };
    }
}
