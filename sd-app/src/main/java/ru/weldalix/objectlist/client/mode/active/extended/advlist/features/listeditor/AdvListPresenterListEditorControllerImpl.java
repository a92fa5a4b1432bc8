/*
 * Keeps the advanced list's visible-column settings in step with a lazily created list-editor
 * presenter over the list's attributes. initMetainfo fills the shared columnsModel from the mode's
 * attributes and from either the saved column list or, when that list is empty, every attribute
 * code. It then writes the model's order back into settings. The presenter is built on first
 * access through getListEditorPresenter, which runs initMetainfo and bindPresenter before
 * returning it. When the editor's refresh finishes with true, AddColumnCallback copies the edited
 * order into settings and fires column-change and save events, while reset and settings-changed
 * events rebuild the model.
 */
package ru.weldalix.objectlist.client.mode.active.extended.advlist.features.listeditor;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Provider;

import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.listeditor.ListEditorDataUpdater;
import ru.weldalix.core.client.listeditor.ListEditorPresenter;
import ru.weldalix.core.client.listeditor.ListEditorWidgetDisplay;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.ui.AdvlistColumn;
import ru.weldalix.metainfo.shared.ui.ListEditor;
import ru.weldalix.metainfo.shared.ui.ListEditorValue;
import ru.weldalix.objectlist.client.ObjectListContext;
import ru.weldalix.objectlist.client.extended.advlist.AdvlistSettingsHasChangedEvent;
import ru.weldalix.objectlist.client.extended.advlist.AdvlistSettingsHasChangedEventHandler;
import ru.weldalix.objectlist.client.extended.advlist.ChangeColumnsListEvent;
import ru.weldalix.objectlist.client.extended.advlist.SaveListStatusEvent;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.features.AdvListPresenterControllerImpl;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.features.settings.ResetAdvlistColumnsEvent;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.features.settings.ResetAdvlistColumnsEventHandler;
import ru.weldalix.objectlist.shared.advlist.AdvlistSettings;

/**
 * Реализация контроллера для ListEditor.
 * 
 */
public class AdvListPresenterListEditorControllerImpl<R extends ObjectListContext> extends
        AdvListPresenterControllerImpl<R> implements AdvlistSettingsHasChangedEventHandler,
        ResetAdvlistColumnsEventHandler
{
    /**
     * Класс для получения презентера реактиновского списка, будет создаваться через GIN.
     */
    @Inject
    private Provider<ListEditorPresenter<Attribute>> listEditorPresenterProvider;
    @Inject
    private CommonMessages messages;
    @Inject
    private AdvListListEditorResources resources;
    /**
     * Rebuilds the original data of columnsModel from a column list; both initMetainfo and
     * onAdvlistSettingsChanged refill the model through it.
     */
    @Inject
    private ListEditorDataUpdater<Attribute> modelUpdater;
    /**
     * One model is shared by the presenter and the settings: its current order and values are what
     * getAdvlistColumns reads back into settings.
     */
    @Inject
    private ListEditor<Attribute> columnsModel;

    /**
     * Колбек для перевычисления видимых колонок списка при изменении и последующем сохранении списка
     * значений реактивного списка.
     */
    class AddColumnCallback extends BasicCallback<Boolean>
    {
        /**
         * Runs when the list editor's refresh finishes; visible is cleared whatever the result,
         * and only a true value pushes the model's order into settings.
         */
        @Override
        protected void handleSuccess(Boolean value)
        {
            // Скрываем реактивный список после изменения видимых колонок.
            visible = false;
            if (value)
            {
                // Обновляем список колонок в настройках
                settings.get().setColumnList(getAdvlistColumns());
                // The column-change event is fired before the save event.
                localEventBus.fireEvent(new ChangeColumnsListEvent(true));
                // Сохраним настройку
                localEventBus.fireEvent(new SaveListStatusEvent());
            }
        }
    }

    /**
     * Null until getListEditorPresenter first creates it; onAdvlistSettingsChanged and
     * initMetainfo test this field directly so that they don't create the presenter early.
     */
    ListEditorPresenter<Attribute> listEditorPresenter = null;

    /**
     * Registers the reset and settings-changed handlers in hrs, then fills the column model; the
     * presenter itself is not created here.
     */
    @Override
    public void bind()
    {
        super.bind();
        hrs.add(localEventBus.addHandler(ResetAdvlistColumnsEvent.getType(), this));
        hrs.add(localEventBus.addHandler(AdvlistSettingsHasChangedEvent.getType(), this));
        initMetainfo();
    }

    @Override
    public void onAdvlistSettingsChanged(AdvlistSettingsHasChangedEvent event)
    {
        // Видимые колонки изменились - надо пересоздать данные
        modelUpdater.resetOriginalData(columnsModel, settings.get().getColumnList());
        // Tests the field instead of calling getListEditorPresenter, so a settings change does not
        // bring the presenter into existence.
        if (listEditorPresenter != null)
        {
            // если презентер уже создан - надо обновить его данные и перерисовать
            getListEditorPresenter().getContent().setModel(columnsModel);
            getListEditorPresenter().refreshDisplay();
        }
    }

    /**
     * Clearing the saved list sends initMetainfo into its empty branch, so the columns are rebuilt
     * from all attribute codes of the mode.
     */
    @Override
    public void onResetAdvlistColumns()
    {
        // Надо очистить список колоноко, перечитать данные заново и перегенерить.
        settings.get().getColumnList().clear();
        initMetainfo();
    }

    @Override
    public void refresh()
    {
        // Опустим рефреш
    }

    /**
     * Both onHide and onShow go through getListEditorPresenter, so the first show or hide creates
     * and binds the presenter.
     */
    @Override
    protected void onHide()
    {
        getListEditorPresenter().hideDisplay();
    }

    @Override
    protected void onShow()
    {
        getListEditorPresenter().revealDisplay();
        getListEditorPresenter().refreshDisplay();
    }

    /**
     * Called from getListEditorPresenter right after the field is assigned, since it dereferences
     * the field directly; the cast requires the content's display to be a ListEditorWidgetDisplay.
     */
    void bindPresenter()
    {
        // The stylesheet must be injected before its class name is applied below, or the new-value
        // panel gets a class that has no CSS rules.
        resources.style().ensureInjected();
        listEditorPresenter.getDisplay().setCaptionText(messages.advlistFieldSetting());
        ((ListEditorWidgetDisplay)listEditorPresenter.getContent().getDisplay()).getNewValuePanel()
                .addStyleName(resources.style().addNewValuePanel());
        initPresenterMetaInfo();
    }

    /**
     * Получить из модели колонки таблицы
     * 
     * @return отсортированный список колонок
     */
    private ArrayList<AdvlistColumn> getAdvlistColumns()
    {
        // Walks the current order, so the result follows the user's ordering; example: order [a,
        // b] gives [column(a, presentation of a), column(b, presentation of b)].
        ArrayList<AdvlistColumn> result = Lists.newArrayList();
        ArrayList<String> orders = columnsModel.getCurrent().getOrder();
        HashMap<String, ListEditorValue> values = columnsModel.getCurrent().getValues();
        for (String attrCode : orders)
        {
            // Precondition: every code in the order has an entry in values, and its presentation
            // is stored under this property as a String.
            String prsCode =
                    (String)values.get(attrCode).getProperty("attributeListEditorPresentationColumn");
            result.add(new AdvlistColumn(attrCode, prsCode));
        }
        return result;
    }

    /**
     * Wraps each attribute code into a column through the shared conversion function; Guava's
     * Lists.transform returns a lazy view over codes.
     */
    private List<AdvlistColumn> getAdvlistColumns(List<String> codes)
    {
        return Lists.transform(codes, AdvlistSettings.CODE_TO_COLUMN_FUNC);
    }

    private ListEditorPresenter<Attribute> getListEditorPresenter()
    {
        if (listEditorPresenter != null)
        {
            return listEditorPresenter;
        }
        // The field must be assigned before the calls below: initPresenterMetaInfo calls
        // getListEditorPresenter again, and with the field still null it would create a second
        // presenter instead of returning this one.
        listEditorPresenter = listEditorPresenterProvider.get();
        initMetainfo();
        bindPresenter();
        return listEditorPresenter;
    }

    /**
     * Заполнение модели колонок из метаинформации и настроек списка
     */
    private void initMetainfo()
    {
        // The domain is a new HashMap copied from the mode's attribute map, so the model does not
        // hold the mode's own map.
        columnsModel.setDomain(Maps.newHashMap(getMode().getAttributes()));
        // An empty saved list, whether never set or cleared by a reset, falls back to all
        // attribute codes in the order getAttributeCodes returns them.
        if (settings.get().getColumnList().isEmpty())
        {
            modelUpdater.resetOriginalData(columnsModel, getAdvlistColumns(getMode().getAttributeCodes()));
        }
        else
        {
            modelUpdater.resetOriginalData(columnsModel, settings.get().getColumnList());
        }
        // On the first call, from bind, the presenter is still null, so only the model is filled.
        if (listEditorPresenter != null) // если это первый вызов, то там внутри initPresenterMetaInfo
        {
            initPresenterMetaInfo();
        }
        // Writes the model's order back, so after this call settings hold an explicit column list
        // even when it came from the defaults.
        settings.get().setColumnList(getAdvlistColumns());
    }

    /**
     * Подгрузка доступных полей в ListEditor
     */
    private void initPresenterMetaInfo()
    {
        // Each call installs a new AddColumnCallback with the context's error handler and binds
        // the presenter again, so this runs on creation and whenever initMetainfo refills the
        // model.
        getListEditorPresenter().getContent().setModel(columnsModel);
        getListEditorPresenter().setRefreshCallback(
                new AddColumnCallback().setErrorMessageHandler(context.getErrorAndAttentionMsgHandler()));
        getListEditorPresenter().bind();
    }
}
