/*
 * Shows a panel above the table list with the number of selected rows and one link per mass
 * operation. The panel is visible only while the selection is non-empty. onBind attaches the panel
 * and subscribes to the table's selection model, and each selection change rebuilds the links.
 * Clicking a link asks a yes/no question. On yes, the operation and a copy of the selected set are
 * dispatched to the server. The response deselects the objects that succeeded, hides the dialog,
 * refreshes the list and shows any error text.
 */
package ru.weldalix.guic.client.components.tablelist.massoperation;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.safehtml.shared.SafeHtml;
import com.google.gwt.safehtml.shared.SafeHtmlBuilder;
import com.google.gwt.user.client.ui.Widget;
import com.google.gwt.view.client.SelectionChangeEvent;

import java.util.ArrayList;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Provider;

import net.customware.gwt.dispatch.client.DispatchAsync;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.client.common.Dialog;
import ru.weldalix.core.client.common.DialogCallback;
import ru.weldalix.core.client.common.Dialogs;
import ru.weldalix.core.client.content.toolbar.display.LinkToolDisplay;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.widgets.id.DebugIdBuilder;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.guic.client.components.tablelist.TableListChildPresenterBase;
import ru.weldalix.guic.shared.components.MassOperation;
import ru.weldalix.guic.shared.dispatch.ExecuteMassOperationAction;
import ru.weldalix.guic.shared.dispatch.ExecuteMassOperationResponse;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.features.massoperation.AdvListMassOperationDisplay;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.features.massoperation.AdvListMassOperationMessages;

/**
 * 
 * Класс, реализующий отображение панели операций над выбранными объектами таблицы.
 */
@SuppressWarnings("nls")
public class TableListMassOperationPresenter extends TableListChildPresenterBase<AdvListMassOperationDisplay>
        implements SelectionChangeEvent.Handler
{
    /**
     * 
     * Колл-бек обработки результатов вызова массовой операции
     */
    private class ExecuteActionCallback extends BasicCallback<ExecuteMassOperationResponse>
    {

        /**
         * The confirmation dialog, kept so it can be hidden once the server responds.
         */
        Dialog widget;

        ExecuteActionCallback(Dialog widget)
        {
            super();
            this.widget = widget;
        }

        @Override
        protected void handleFailure(Throwable t)
        {
            // The dialog is hidden before the failure is reported, and the list is refreshed even
            // though the operation failed.
            widget.hide();
            super.handleFailure(t);
            tableListPresenter.refreshAsync(new BasicCallback<Void>());
        }

        @Override
        protected void handleSuccess(ExecuteMassOperationResponse response)
        {
            // Only objects the server reports as successful are deselected, so any failed ones
            // stay selected and can be acted on again.
            ArrayList<DtObject> success = response.getSuccessObjects();
            for (DtObject dto : success)
            {
                tableListPresenter.getSelectionModel().setSelected(dto, false);
            }
            widget.hide();
            tableListPresenter.refreshAsync(new BasicCallback<Void>());
            if (!StringUtilities.isEmpty(response.getErrorMessage()))
            {
                // appendEscapedLines escapes the server text and turns each newline into a line
                // break, so a multi-line message keeps its lines.
                SafeHtml error = new SafeHtmlBuilder().appendEscapedLines(response.getErrorMessage()).toSafeHtml();
                tableListPresenter.getDisplay().addErrorMessage(error);
            }
        }
    }

    /**
     * 
     * Класс вызова массовой операции
     */
    private class MassOperationClickHandler implements ClickHandler
    {
        /**
         * The operation this link triggers, captured when the links are rebuilt.
         */
        MassOperation operation;

        MassOperationClickHandler(MassOperation operation)
        {
            this.operation = operation;
        }

        /**
         * @see com.google.gwt.event.dom.client.ClickHandler#onClick(com.google.gwt.event.dom.client.ClickEvent)
         */
        @Override
        public void onClick(ClickEvent event)
        {
            String caption = operation.getDialogCaption();
            String message = operation.getDialogMessage();

            // Nothing is sent to the server here; the operation runs only from the dialog's onYes.
            DialogCallback callback = new MassOperationDialogCallback(operation);
            dialogs.question(caption, message, callback, Dialogs.Buttons.YES, Dialogs.Buttons.NO);
        }
    }

    /**
     * 
     * Колл-бек вызова массовой операции
     */
    private class MassOperationDialogCallback extends DialogCallback
    {
        MassOperation operation;

        /**
         * Конструктор
         * 
         * @param operation массовая операция
         */
        MassOperationDialogCallback(MassOperation operation)
        {
            super();
            this.operation = operation;
        }

        /**
         * 
         * @see ru.weldalix.core.client.common.DialogCallback#onYes(ru.weldalix.core.client.common.Dialog)
         */
        @Override
        protected void onYes(Dialog widget)
        {
            ExecuteMassOperationAction action = new ExecuteMassOperationAction();
            action.setMassOperation(operation);
            // The selected set is copied into a new list, so selection changes made after the
            // request is sent do not alter the objects in the action.
            action.setObjects(new ArrayList<DtObject>(tableListPresenter.getSelectionModel().getSelectedSet()));
            // The dialog is passed along so the response callback can close it on either success
            // or failure.
            dispatch.execute(action, new ExecuteActionCallback(widget));
        }

    }

    /** Сообщения локализации */
    @Inject
    private AdvListMassOperationMessages messages;
    /** Провайдер для создания представлений кнопок на тулбар */
    @Inject // NOPMD
    private Provider<LinkToolDisplay> toolDisplayProvider;
    @Inject
    private Dialogs dialogs;

    @Inject
    private DispatchAsync dispatch;

    /**
     * Конструктор
     * 
     * @param display представление
     * @param eventBus шина событий
     */
    @Inject
    public TableListMassOperationPresenter(AdvListMassOperationDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
    }

    /**
     * 
     * @see com.google.gwt.view.client.SelectionChangeEvent.Handler#onSelectionChange(com.google.gwt.view.client.SelectionChangeEvent)
     */
    @Override
    public void onSelectionChange(SelectionChangeEvent event)
    {

        // The panel is hidden when nothing is selected; for example, three selected rows show the
        // panel with messages.itemsSelected(3).
        Set<DtObject> selected = tableListPresenter.getSelectionModel().getSelectedSet();
        display.setVisible(!selected.isEmpty());
        display.getTotalSelectedLabel().setText(messages.itemsSelected(selected.size()));
        // Links are rebuilt on every selection change, not only when the panel first appears.
        refreshTools();
    }

    /**
     * 
     * @see ru.weldalix.core.client.mvp.Presenter#onBind()
     */
    @Override
    protected void onBind()
    {
        // The panel is added to the table's own panel container and then subscribed to its
        // selection model; until onBind runs, selection changes are not handled.
        DebugIdBuilder.ensureDebugId(display, "massOperations");
        tableListPresenter.getDisplay().getPanelContainer().add(display);
        registerHandler(tableListPresenter.getSelectionModel().addSelectionChangeHandler(this));
    }

    /**
     * Убираем *кнопки* массовых операций
     */
    private void clearTools()
    {
        // Only LinkToolDisplay widgets are removed, and all other widgets in the container are
        // left in place.
        for (int i = 0; i < display.getContainer().getWidgetCount(); i++)
        {
            Widget w = display.getContainer().getWidget(i);
            if (w instanceof LinkToolDisplay)
            {
                // Removing shifts later widgets down one place, and i-- offsets the loop's i++.
                // With [label, A, B], removing A at index 1 moves B to index 1, and that index is
                // checked next.
                display.getContainer().remove(i--);
            }
        }
    }

    /**
     * Добавляем кнопки массовых операций
     */
    private void refreshTools()
    {
        // Old links are cleared first, so repeated selection changes do not pile up duplicate
        // links.
        clearTools();
        for (MassOperation op : component.getMassOperations())
        {
            // Each operation gets a fresh display from the provider, in the order returned by
            // getMassOperations.
            LinkToolDisplay tool = toolDisplayProvider.get();
            tool.setText(op.getTitle());
            tool.addClickHandler(new MassOperationClickHandler(op));
            DebugIdBuilder.ensureDebugId(tool, op.getDebugId());
            display.getContainer().add(tool);
        }
    }
}
