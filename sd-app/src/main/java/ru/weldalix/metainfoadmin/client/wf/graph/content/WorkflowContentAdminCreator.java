/*
 * Offers workflow diagram content to the admin content editor. isApplicable answers true only for
 * the "__window__" form of a metaclass that has a workflow. getContentInner builds a new
 * WorkflowContent, fills its common fields and sets whether its caption is shown. The default
 * caption is the workflow diagram message.
 */
package ru.weldalix.metainfoadmin.client.wf.graph.content;

import com.google.gwt.user.client.rpc.AsyncCallback;

import ru.weldalix.metainfo.shared.ui.WorkflowContent;
import ru.weldalix.metainfoadmin.client.dynadmin.UIContext;
import ru.weldalix.metainfoadmin.client.dynadmin.content.creator.SimpleContentCreatorBase;
import ru.weldalix.metainfoadmin.client.dynadmin.content.creator.predicates.UIContextPredicate;

/**
 * Класс для создания контента с WF диаграммой с возможностью перемещения
 * по табу администратора.
 */
public class WorkflowContentAdminCreator extends SimpleContentCreatorBase<WorkflowContent> implements
        UIContextPredicate
{
    /**
     * {@inheritDoc}
     */
    @Override
    public void isApplicable(UIContext context, AsyncCallback<Boolean> callback)
    {
        String formId = context.getRootContentInfo().getFormId();
        // The callback is answered at once; a null form id gives false, because the constant is
        // the receiver of equals.
        callback.onSuccess("__window__".equals(formId) && context.getMetainfo().isHasWorkflow());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected WorkflowContent getContentInner()
    {
        WorkflowContent content = contentProvider.get();
        fillContent(content);
        setShowContentCaption(content);
        return content;
    }

    @Override
    protected String getDefaultCaption()
    {
        return messages.workflowDiagram();
    }
}
