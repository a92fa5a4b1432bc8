/*
 * Dialog presenter for editing a content's tab list. It hosts EditTabListWidgetPresenter, which
 * holds the list model, and reports the outcome through refreshCallback. setRefreshCallback must
 * be called before Apply or Cancel, because both invoke the callback without a null check. Apply
 * turns the current row order back into Tab objects with edited captions and profiles. Cancel
 * passes null. A caption edit locks the form until a save or a valid validation event unlocks it.
 */
package ru.weldalix.metainfoadmin.client.common.content.tabbar;

import com.google.common.base.Function;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.Collection;
import java.util.List;

import javax.inject.Inject;

import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.commons.shared.utils.Pair;
import ru.weldalix.core.client.CoreGinjector;
import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.common.Dialogs;
import ru.weldalix.core.client.forms.FormDisplay;
import ru.weldalix.core.client.forms.OkCancelPresenter;
import ru.weldalix.core.client.listeditor.ListEditorResources;
import ru.weldalix.core.client.mvp.BasicPresenter;
import ru.weldalix.core.client.validation.ValidationEvent;
import ru.weldalix.core.client.validation.ValidationEventHandler;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.metainfo.shared.MetainfoUtils;
import ru.weldalix.metainfo.shared.ui.ListEditorData;
import ru.weldalix.metainfo.shared.ui.ListEditorValue;
import ru.weldalix.metainfo.shared.ui.Tab;
import ru.weldalix.metainfoadmin.client.common.content.tabbar.columns.EditTabListColumnFactory.EditTabListColumnCode;
import ru.weldalix.metainfoadmin.client.common.content.tabbar.commands.EditTabCaptionEvent;
import ru.weldalix.metainfoadmin.client.common.content.tabbar.commands.EditTabCaptionEventHandler;
import ru.weldalix.metainfoadmin.client.common.content.tabbar.commands.SaveTabCaptionEvent;
import ru.weldalix.metainfoadmin.client.common.content.tabbar.commands.SaveTabCaptionEventHandler;

/**
 * Редактор списка сервисов для редактирования вкладок
 */
public class EditTabListPresenter extends OkCancelPresenter<FormDisplay>
    implements EditTabCaptionEventHandler, SaveTabCaptionEventHandler, ValidationEventHandler
{
    /**
     * This is field-injected, so it is still null inside the constructor. It owns the list model
     * that onApply and onSave read.
     */
    @Inject
    EditTabListWidgetPresenter modelPresenter;

    @Inject
    Dialogs dialogs;

    @Inject
    MetainfoUtils metainfoUtils;

    @Inject
    ListEditorResources resources;
    final WidgetResources widgetResources;

    /**
     * Receives either the edited tabs paired with this presenter, or null on cancel. Nothing in
     * this class calls onFailure.
     */
    AsyncCallback<Pair<List<Tab>, BasicPresenter<FormDisplay>>> refreshCallback;

    /**
     * Конструктор.
     *
     * @param displayFactory
     *            - фабрика дисплея
     * @param eventBus
     *            - шина событий
     */
    @Inject
    public EditTabListPresenter(CoreGinjector.FormDisplayFactory displayFactory, EventBus eventBus,
            WidgetResources widgetResources, CommonMessages commonMessages)
    {
        super(displayFactory.create(widgetResources.additional().editDialogBox(), commonMessages.editTabsCaption()),
            eventBus);
        this.widgetResources = widgetResources;
    }

    /**
     * возвращает экземпляр {@link EditTabListWidgetPresenter}.
     *
     * @return {@link EditTabListWidgetPresenter}
     */
    public EditTabListWidgetPresenter getModelPresenter()
    {
        return modelPresenter;
    }

    /**
     * Обработчик нажатия ПРИМЕНИТЬ.
     */
    @Override
    public void onApply()
    {
        // The result is built from getOrder of the current model, so the tabs come out in the
        // order the user arranged. Each key is converted by the function below, and the list is
        // paired with this presenter.
        refreshCallback.onSuccess(Pair.create((List<Tab>)CollectionUtils.transform(getModelPresenter().getModel().getCurrent().getOrder(),
        // преобразуем объекты ListEditorData в список Tab с указанием отображаемого имени и свойств
                new Function<String, Tab>()
                {
                    @Override
                    public Tab apply(String input)
                    {
                        // Every ordered key must exist in both the domain map and the current
                        // values, because both results are dereferenced without checks. The domain
                        // Tab is modified in place rather than copied.
                        Tab tab = modelPresenter.getModel().getDomain().get(input);
                        ListEditorData currentModel = getModelPresenter().getModel().getCurrent();
                        ListEditorValue editor = currentModel.getValues().get(input);
                        // The title column holds the user's text. createValueModel in
                        // EditTabListRuntimeInjector filled it from the localized caption, and
                        // setCaption writes it back.
                        metainfoUtils.setCaption(tab.getCaption(),
                            (String)editor.getProperty("listEditorTitleColumn"));
                        tab.setProfiles((Collection<String>)editor.getProperty("tabServices"));
                        return tab;
                    }
                }), this));
    }

    /** Обработчик нажатия ОТМЕНИТЬ. */
    @Override
    public void onCancel()
    {
        // The widget is unbound and the display destroyed before reporting. null then signals that
        // nothing was applied.
        modelPresenter.unbind();
        getDisplay().destroy();
        refreshCallback.onSuccess(null);
    }

    @Override
    public void onEdit(EditTabCaptionEvent event)
    {
        // Starting an edit puts the display into processing state, which blocks the form until
        // onSave or a valid ValidationEvent calls stopProcessing.
        getDisplay().startProcessing();
    }

    /**
     * Название уже записано в значение строки при вводе: строка выходит из режима редактирования,
     * форма разблокируется
     */
    @Override
    public void onSave(SaveTabCaptionEvent event)
    {
        // Setting the row's editTabListColumn flag back to true ends edit mode. The click handler
        // routes to save only while that flag is FALSE, so the next click on that column starts a
        // new edit.
        modelPresenter.getModel().getCurrent().getValues().get(event.getKey()).setProperty(EditTabListColumnCode.EDIT,
            true);
        getDisplay().stopProcessing();
        event.getCallback().onSuccess(null);
    }

    /** @see ValidationEventHandler#onValidation(ValidationEvent) */
    @Override
    public void onValidation(ValidationEvent event)
    {
        // An invalid result leaves the form in processing state, so it stays blocked until a valid
        // value arrives.
        if(event.isValid())
        {
            getDisplay().stopProcessing();
        }
    }

    @Override
    public void refreshDisplay()
    {
        modelPresenter.refreshDisplay();
    }

    /** Устанавливает callback, вызываемый при применении или отмене изменений */
    public void setRefreshCallback(AsyncCallback<Pair<List<Tab>, BasicPresenter<FormDisplay>>> refreshCallback)
    {
        this.refreshCallback = refreshCallback;
    }

    @Override
    protected void onBind()
    {
        super.onBind();
        getDisplay().asWidget().addStyleName(resources.cellTableStyle().editTabListDialogBox());
        getDisplay().getBodyPanel().addStyleName(resources.cellTableStyle().bodyPanel());
        getDisplay().getBodyPanel().addStyleName(resources.cellTableStyle().editTabList());

        // The widget presenter is bound before its display is added to the container. onUnbind and
        // onCancel unbind it again.
        modelPresenter.bind();
        getDisplay().getContentContainer().add(modelPresenter.getDisplay());

        registerHandler(eventBus.addHandler(EditTabCaptionEvent.getType(), this));
        registerHandler(eventBus.addHandler(SaveTabCaptionEvent.getType(), this));

        // регистрируем себя на получении событий
        registerHandler(eventBus.addHandler(ValidationEvent.getType(), this));
    }

    @Override
    protected void onUnbind()
    {
        modelPresenter.unbind();
    }
}
