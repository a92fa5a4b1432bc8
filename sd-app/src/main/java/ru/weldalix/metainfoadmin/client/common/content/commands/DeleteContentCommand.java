/*
 * Deletes a content element from the layout tree after the user confirms. The content and form
 * context are captured from the construction parameter, so the argument passed to execute is not
 * read. On Yes, the element is first removed locally and then deleteContent is sent to the server.
 * A failure reinserts the element at its old index; a success fires refresh events on the
 * context's event bus. The dialog is hidden in both outcomes.
 */
package ru.weldalix.metainfoadmin.client.common.content.commands;

import com.google.gwt.resources.client.ImageResource;
import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.common.Dialog;
import ru.weldalix.core.client.common.DialogCallback;
import ru.weldalix.core.client.common.Dialogs;
import ru.weldalix.core.client.common.command.BaseCommandImpl;
import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.core.client.content.RefreshContentEvent;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.metainfo.client.MetainfoModificationServiceAsync;
import ru.weldalix.metainfo.shared.MetainfoUtils;
import ru.weldalix.metainfo.shared.ui.FlowContent;
import ru.weldalix.metainfo.shared.ui.Layout;
import ru.weldalix.metainfo.shared.ui.SelectCase;
import ru.weldalix.metainfoadmin.client.common.content.FlowDisplayMessages;
import ru.weldalix.metainfoadmin.client.dynadmin.UIContext;

/**
 * Команда удаления Content, которая
 * удаляет элемент верстки Content из дерева верстки
 * и сохраняет удаление на сервере
 */
public class DeleteContentCommand extends BaseCommandImpl<FlowContent, Void>
{
    @Inject
    FlowDisplayMessages messages;

    @Inject
    CommonMessages commonMessages;

    @Inject
    MetainfoUtils metainfoUtils;

    @Inject
    MetainfoModificationServiceAsync metainfoModificationService;

    @Inject
    Dialogs dialogs;

    private final UIContext parentContext;
    private final FlowContent content;

    @Inject
    public DeleteContentCommand(@Assisted TabContentCommandParam<FlowContent, Void> param)
    {
        super(param);
        parentContext = param.getContext();
        content = param.getValue();
     }

    /**
     * Реакция на нажатие кнопки удаления контента
     */
    @Override
    public void execute(CommandParam<FlowContent,Void> param)
    {
        String caption = metainfoUtils.getLocalizedValue(content.getCaption());
        // An empty localized caption falls back to the generic confirmation text; otherwise the
        // caption is put into the question.
        String confirmDelete = StringUtilities.isEmpty(caption) ? messages.confirmDeleteContent() : messages.confirmDelete(caption);
        dialogs.question(commonMessages.confirmDelete(), confirmDelete, new DialogCallback()
        {
            /**
             * {@inheritDoc}
             */
            @Override
            protected void onYes(final Dialog dialog)
            {
                // The content's parent is cast to Layout; any other parent type throws a
                // ClassCastException here.
                final Layout layout = (Layout)content.getParent();
                // The index is recorded before removal so that a failed request can restore the
                // order: content at index 2 of 5 goes back to index 2.
                final int pos = layout.getContent().indexOf(content);
                // удаление из layout
                layout.getContent().remove(content);
                // удаление на сервере
                metainfoModificationService.deleteContent(parentContext, content, new BasicCallback<Void>(dialog)
                {
                    /**
                     * При ошибке возвращает контент на прежнюю позицию
                     */
                    @Override
                    protected void handleFailure(Throwable caught)
                    {
                        super.handleFailure(caught);
                        // Puts the content back at the index it was removed from, so the local
                        // tree shows it again.
                        layout.getContent().add(pos, content);
                        dialog.hide();
                    }

                    /**
                     * Обновление отображения после удаления контента
                     */
                    @Override
                    protected void handleSuccess(Void value)
                    {
                        // Refreshes the parent layout; SelectCase content also fires
                        // RefreshSelectCaseContentEvent, so that listeners for that event update
                        // as well.
                        parentContext.getEventBus().fireEvent(new RefreshContentEvent(layout));
                        if (content instanceof SelectCase)
                        {
                            parentContext.getEventBus().fireEvent(new RefreshSelectCaseContentEvent());
                        }
                        dialog.hide();
                    }
                });
            }
        });
    }

    @Override
    public ImageResource getIcon()
    {
        return WidgetResources.INSTANCE.deleteIcon();
    }

    @Override
    protected String getMultiImageCode()
    {
        // Code the base command uses to pick the delete image.
        return "delete";
    }
}
