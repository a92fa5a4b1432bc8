/*
 * Base for executors whose action affects a set of objects; it passes the tool context up to
 * ActionExecutorImpl and adds a dialog callback type that carries the content, dynaform context
 * and object set to the code handling the dialog result.
 */
package ru.weldalix.dynaform.client.toolbar.multi;

import java.util.Set;

import ru.weldalix.core.client.common.DialogCallback;
import ru.weldalix.core.client.content.toolbar.ActionToolContext;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.dynaform.client.DynaContext;
import ru.weldalix.dynaform.client.toolbar.executors.ActionExecutorImpl;
import ru.weldalix.metainfo.shared.ui.Content;

/**
 * Общий исполнитель действий, воздействующих на набор объектов.
 */
public abstract class ActionMultiBlockExecutor<T extends ToolBarActionMulti> extends ActionExecutorImpl<T>
{
    protected ActionMultiBlockExecutor(ActionToolContext context)
    {
        super(context);
    }

    /**
     * Обработчик DialogCallback, хранящий контент, контекст и набор объектов
     */
    protected class ActionDialogCallback extends DialogCallback
    {
        protected final Content content;
        protected final DynaContext context;
        protected final Set<DtObject> objects;

        /**
         * Stores the three references exactly as given, without copying the set, so later changes
         * to the caller's set are seen by the callback.
         */
        public ActionDialogCallback(Content content, DynaContext context, Set<DtObject> objects)
        {
            this.content = content;
            this.context = context;
            this.objects = objects;
        }
    }
}
