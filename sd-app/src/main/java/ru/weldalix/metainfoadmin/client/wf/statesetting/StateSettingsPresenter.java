/*
 * A presenter for the attribute settings block of one workflow state. onBind sets the title, adds
 * the columns and a reset button, binds the toolbar and builds the list. refreshDisplay rebuilds
 * the list from the current State and the context's metaclass. A column command hands back a
 * changed FakeStateSetting, and save sends it to the server as a one-element edit. After that edit
 * or a reset, StateRefreshCallback replaces the state field with the State the server returns and
 * rebuilds the list.
 */
package ru.weldalix.metainfoadmin.client.wf.statesetting;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.shared.EventBus;
import com.google.inject.assistedinject.Assisted;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.common.Dialog;
import ru.weldalix.core.client.common.DialogCallback;
import ru.weldalix.core.client.common.Dialogs;
import ru.weldalix.core.client.content.Context;
import ru.weldalix.core.client.content.toolbar.display.ToolBarDisplayMediator;
import ru.weldalix.core.client.content.toolbar.display.buttons.ButtonPresenter;
import ru.weldalix.core.client.content.toolbar.display.factories.ButtonFactory;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.widgets.grouplist.GroupList;
import ru.weldalix.core.client.widgets.id.DebugIdBuilder;
import ru.weldalix.metainfo.client.WorkflowModificationService;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.wf.FakeStateSetting;
import ru.weldalix.metainfo.shared.elements.wf.State;
import ru.weldalix.metainfo.shared.elements.wf.StateSetting;
import ru.weldalix.metainfo.shared.elements.wf.StateSetting_SnapshotObject;
import ru.weldalix.metainfoadmin.client.AbstractHasContextPresenter;
import ru.weldalix.metainfoadmin.client.wf.WorkflowMessages;
import ru.weldalix.metainfoadmin.client.wf.statesetting.columns.StateSettingListColumnInfoFactory;
import ru.weldalix.metainfoadmin.client.wf.statesetting.columns.StateSettingListColumnInfoFactory.StateSettingColumnCode;
import ru.weldalix.metainfoadmin.client.wf.statesetting.commands.StateSettingCommandCode;
import ru.weldalix.metainfoadmin.client.wf.statesetting.commands.StateSettingCommandParam;

/**
 * Презентер блока "Настройка атрибутов в статусе": список настроек атрибутов состояния с
 * кнопками просмотра, редактирования и заполнения при входе/выходе. Каждое изменение настройки
 * сразу сохраняется на сервере.
 */
public class StateSettingsPresenter extends AbstractHasContextPresenter<StateSettingsDisplay>
{
    @Inject
    private WorkflowMessages messages;
    @Inject
    private CommonMessages cmessages;
    @Inject
    private StateSettingListColumnInfoFactory columnInfoFactory;
    @Inject
    private WorkflowModificationService workflowModificationService;
    @Inject
    private ButtonFactory buttonFactory;
    @Inject
    private Dialogs dialogs;

    /**
     * This field is not final because each successful save or reset swaps in the State from the
     * server, and createSettings reads it on each rebuild.
     */
    private State state;

    /**
     * Mediator over the display's toolbar. Its button is added before it is bound in onBind, and
     * it is unbound in onUnbind.
     */
    private final ToolBarDisplayMediator<State> toolBar;

    @Inject
    public StateSettingsPresenter(@Assisted Context context, @Assisted State state, StateSettingsDisplay display,
            EventBus eventBus)
    {
        super(context, display, eventBus);
        this.state = state;
        this.toolBar = new ToolBarDisplayMediator<State>(getDisplay().getToolBar());
    }

    /**
     * The list is cleared and both groups are re-added each time, so repeated calls do not
     * duplicate groups or rows.
     */
    @Override
    public void refreshDisplay()
    {
        GroupList<FakeStateSetting, String> table = getDisplay().getTable();
        table.clear();
        table.addGroup(StateSettingsDisplay.GroupCodes.ATTRIBUTES, cmessages.attributes());
        table.addGroup(StateSettingsDisplay.GroupCodes.ADDITIONAL, cmessages.addCommentStateSettings());
        List<FakeStateSetting> settings = createSettings();
        table.addElements(settings);
        // This stays false for an empty list or one with no "@" codes, and then the additional
        // group is hidden.
        boolean hasAdditional = false;
        for (FakeStateSetting setting : settings)
        {
            hasAdditional |= setting.getCode().startsWith("@");
        }
        table.setGroupVisible(StateSettingsDisplay.GroupCodes.ADDITIONAL, hasAdditional);
        // The list is redrawn once, after groups, elements and visibility are all set.
        table.refresh();
    }

    /**
     * Columns are added before refreshDisplay fills the rows, and the reset button is put on the
     * toolbar before the mediator is bound.
     */
    @Override
    protected void onBind()
    {
        super.onBind();
        getDisplay().getBlockTitle().setText(messages.stateAttrSettings());
        DebugIdBuilder.ensureDebugId(getDisplay(), "stateAttrSettings");
        initColumns();
        addResetButton();
        toolBar.bind();
        refreshDisplay();
    }

    /**
     * Releases the toolbar mediator bound in onBind.
     */
    @Override
    protected void onUnbind()
    {
        toolBar.unbind();
    }

    /**
     * Builds a button created by the factory with code "refresh". A click asks for confirmation
     * and names the state. Only a Yes answer hides the dialog and asks the server to reset this
     * state's settings for the context's metaclass. StateRefreshCallback then applies the returned
     * state.
     */
    private void addResetButton()
    {
        // The factory result is cast to a State-typed button so that the State mediator accepts
        // it.
        @SuppressWarnings("unchecked")
        ButtonPresenter<State> button = (ButtonPresenter<State>)buttonFactory.create("refresh",
                cmessages.resetSettings(), new ClickHandler()
                {
                    @Override
                    public void onClick(ClickEvent event)
                    {
                        dialogs.question(cmessages.confirmResetSettings(),
                                messages.resetStateSettingsConfirmation(state.getTitle()), new DialogCallback()
                                {
                                    @Override
                                    protected void onYes(Dialog dialog)
                                    {
                                        dialog.hide();
                                        workflowModificationService.resetStateSettings(getMetaClass(),
                                                state.getCode(), new StateRefreshCallback());
                                    }
                                });
                    }
                });
        // The debug id is set on the button's display before the button is added to the toolbar.
        DebugIdBuilder.ensureDebugId(button.getDisplay(), "resetStateSettings");
        toolBar.add(button);
    }

    /**
     * Настройки для списка: по одной на каждый атрибут метакласса (если настройки в состоянии нет,
     * действует поведение по умолчанию: атрибут виден, редактируется, если редактируем сам
     * атрибут) и настройки состояния, не относящиеся к атрибутам (код начинается с "@")
     */
    private List<FakeStateSetting> createSettings()
    {
        // Attribute rows come first, in the metaclass order, then the "@" settings. The display
        // sorts again within each group.
        MetaClass metaClass = getMetaClass();
        List<FakeStateSetting> result = new ArrayList<FakeStateSetting>();
        for (Attribute attr : metaClass.getAttributes())
        {
            // Only Boolean.TRUE passes, so a null isEditable counts as not editable.
            boolean editable = Boolean.TRUE.equals(attr.isEditable());
            StateSetting setting = state.getStateSetting(attr.getCode());
            // An attribute with no stored setting gets defaults. For example, an editable
            // attribute gives canView true, canEdit true, preFill 0, postFill 0, inherited true
            // and editable true. A read-only attribute gives canEdit false and editable false.
            result.add(null == setting
                    ? new FakeStateSetting(attr.getCode(), attr.getTitle(), true, editable, 0, 0, true, editable)
                    : createSetting(setting, attr.getTitle(), editable));
        }
        // Other settings come from the state itself. A stored setting whose code lacks "@" and
        // matches no metaclass attribute gets no row.
        for (StateSetting setting : state.getStateSettings())
        {
            if (setting.getCode().startsWith("@"))
            {
                // These rows have no attribute to check, so editable is always true.
                result.add(createSetting(setting, setting.getTitle(), true));
            }
        }
        return result;
    }

    /**
     * Builds a row from a stored setting and keeps its view, edit and fill values. The title and
     * editable flag come from the caller, so attribute rows show the attribute's title.
     */
    private FakeStateSetting createSetting(StateSetting setting, String title, boolean editable)
    {
        // Настройка, объявленная не в этом метаклассе, унаследована от родителя
        boolean inherited = !getMetaClass().getFqn().equals(setting.getDeclaredMetaClass());
        // For example, a setting declared on a parent metaclass while the context holds a child
        // metaclass gives inherited true.
        return new FakeStateSetting(setting.getCode(), title, setting.isCanView(), setting.isCanEdit(),
                setting.getPreFill(), setting.getPostFill(), inherited, editable);
    }

    /**
     * The metaclass is read from the context on each call.
     */
    private MetaClass getMetaClass()
    {
        return getContext().getMetainfo();
    }

    /**
     * The title column has no command. The view, edit, pre-fill and post-fill columns share one
     * parameter, and its callback is bound to the display.
     */
    private void initColumns()
    {
        GroupList<FakeStateSetting, String> table = getDisplay().getTable();
        // Команды колонок меняют настройку строки и передают её сюда для сохранения
        StateSettingCommandParam param = new StateSettingCommandParam(null, new BasicCallback<FakeStateSetting>(
                getDisplay())
        {
            @Override
            protected void handleSuccess(FakeStateSetting setting)
            {
                save(setting);
            }
        }, getContext());
        table.addColumn(columnInfoFactory.create(StateSettingColumnCode.TITLE));
        table.addColumn(columnInfoFactory.createCommandColumn(StateSettingColumnCode.VIEW, param,
                StateSettingCommandCode.VIEW));
        table.addColumn(columnInfoFactory.createCommandColumn(StateSettingColumnCode.EDIT, param,
                StateSettingCommandCode.EDIT));
        table.addColumn(columnInfoFactory.createCommandColumn(StateSettingColumnCode.PRE_FILL, param,
                StateSettingCommandCode.PRE_FILL));
        table.addColumn(columnInfoFactory.createCommandColumn(StateSettingColumnCode.POST_FILL, param,
                StateSettingCommandCode.POST_FILL));
    }

    /**
     * Builds a snapshot of the one changed setting. The code, title and values come from the row,
     * and the state code comes from the current state. The declared metaclass is always set to the
     * context's metaclass, even for a row shown as inherited.
     */
    private void save(FakeStateSetting setting)
    {
        StateSetting_SnapshotObject changed = new StateSetting_SnapshotObject();
        changed.__init__code(setting.getCode());
        changed.__init__title(setting.getTitle());
        changed.__init__stateCode(state.getCode());
        changed.__init__declaredMetaClass(getMetaClass().getFqn());
        changed.__init__canView(setting.isCanView());
        changed.__init__canEdit(setting.isCanEdit());
        changed.__init__preFill(setting.getPreFill());
        changed.__init__postFill(setting.getPostFill());
        // The edit list holds only this setting, and the callback applies the State the server
        // returns.
        workflowModificationService.editStateSettings(getMetaClass(), state.getCode(),
                Collections.<StateSetting> singletonList(changed), new StateRefreshCallback());
    }

    /**
     * После сохранения или сброса список строится заново по обновлённому состоянию
     */
    private class StateRefreshCallback extends BasicCallback<State>
    {
        StateRefreshCallback()
        {
            super(getDisplay());
        }

        @Override
        protected void handleSuccess(State value)
        {
            // The state is replaced before refreshDisplay because createSettings reads it.
            state = value;
            refreshDisplay();
        }
    }
}
