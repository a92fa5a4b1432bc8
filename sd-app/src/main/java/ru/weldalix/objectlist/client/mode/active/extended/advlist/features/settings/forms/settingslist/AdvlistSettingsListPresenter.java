/*
 * Runs the list's quick-settings table, split into a private section and a common section. Changes
 * are not sent to the server right away. Delete and mode-change events from the event bus become
 * save or delete actions in a map keyed by settings id, so each id keeps only its latest action,
 * and the table is redrawn from the in-memory sections. When the enclosing form is applied, all
 * pending actions go to the server in one batch that rolls back on failure, and the results are
 * announced on the list context's bus. init and setSettings must be called before bind, because
 * onBind reads the context and the settings.
 */
package ru.weldalix.objectlist.client.mode.active.extended.advlist.features.settings.forms.settingslist;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.google.gwt.event.shared.EventBus;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

import net.customware.gwt.dispatch.client.DispatchAsync;
import net.customware.gwt.dispatch.shared.Action;
import net.customware.gwt.dispatch.shared.BatchAction;
import net.customware.gwt.dispatch.shared.BatchResult;
import net.customware.gwt.dispatch.shared.Result;
import ru.weldalix.core.client.events.ApplyFormEvent;
import ru.weldalix.core.client.events.ApplyFormHandler;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.mvp.BasicPresenter;
import ru.weldalix.core.client.mvp.Presenter;
import ru.weldalix.metainfo.shared.ui.AdvlistPrsSelectTool;
import ru.weldalix.objectlist.client.ObjectListContext;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.AdvlistActionFactory;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.features.settings.AddAdvlistSettingsToSelectToolEvent;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.features.settings.AdvListSettingsMessages;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.features.settings.DeleteAdvlistSettingsEvent;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.features.settings.forms.settingslist.rowmode.AdvlistSettingsListRowModeContext;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.features.settings.forms.settingslist.rowmode.AdvlistSettingsListRowModeControllerFactory;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.features.settings.forms.settingslist.sections.AdvlistSettingsListSectionContext;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.features.settings.forms.settingslist.sections.AdvlistSettingsListSectionPresenterFactory;
import ru.weldalix.objectlist.shared.advlist.AdvlistSettingsClient;
import ru.weldalix.objectlist.shared.advlist.DeleteAdvlistSettingsAction;
import ru.weldalix.objectlist.shared.advlist.GetAdvlistSettingsSetResponse;
import ru.weldalix.objectlist.shared.advlist.SaveAdvlistSettingsResponse;

/**
 * Презентер таблицы быстрых настроек списка: секции личных и общих настроек.<br>
 * Изменения настроек копятся в виде действий и отправляются на сервер при применении формы.
 */
public class AdvlistSettingsListPresenter extends BasicPresenter<AdvlistSettingsListDisplay>
        implements DeleteAdvlistSettingsFromListEventHandler, ChangeAdvlistSettingsModeFromListEventHandler,
        ApplyFormHandler
{
    /** Код секции личных настроек */
    public static final String PRIVATE_SECTION = "private";
    /** Код секции общих настроек */
    public static final String COMMON_SECTION = "common";

    @Inject
    private AdvlistSettingsListSectionPresenterFactory sectionFactory;
    @Inject
    private AdvlistSettingsListRowModeControllerFactory rowModeFactory;
    @Inject
    private AdvListSettingsMessages messages;
    @Inject
    private AdvlistActionFactory actionFactory;
    @Inject
    private DispatchAsync dispatch;

    /** Действия над настройками по идентификаторам настроек, выполняемые при применении формы */
    private final Map<Long, Action<?>> actions = Maps.newLinkedHashMap();
    /** Идентификаторы настроек, строки которых в режиме редактирования */
    private final Set<Long> settingsInEditMode = Sets.newHashSet();
    /**
     * Section contexts in display order, private first and then common. sectionPresenters holds
     * the presenter built for each one at the same index, and redraw relies on that pairing.
     */
    private final List<AdvlistSettingsListSectionContext> sections = Lists.newArrayList();
    private final List<Presenter> sectionPresenters = Lists.newArrayList();

    /**
     * Created in onBind and dereferenced by redraw, so redraw must not run before bind.
     */
    private AdvlistSettingsListRowModeContext rowModeContext;
    private ObjectListContext context;
    private GetAdvlistSettingsSetResponse settings;
    /**
     * Id of the settings currently applied to the list; putSaveAction marks settings as active
     * when their id equals this value.
     */
    private long activeSettingsId;
    /**
     * Id of the default settings, or 0 when there is none. It is kept here while edits are pending
     * and pushed into every section and the row-mode context on each redraw.
     */
    private long defaultSettingsId;

    @Inject
    public AdvlistSettingsListPresenter(AdvlistSettingsListDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
    }

    /**
     * Инициализация контента и контекста списка
     */
    public void init(AdvlistPrsSelectTool content, ObjectListContext context)
    {
        this.context = context;
    }

    /**
     * Применение формы: выполняет накопленные действия и оповещает список об изменениях настроек
     */
    @Override
    public void onApplyForm(final ApplyFormEvent event)
    {
        // Обрабатывается только применение формы, в которую вложена таблица
        if (!event.getPresenter().getChildPresenters().contains(this))
        {
            return;
        }
        // With nothing pending, the form is closed at once and no server call is made.
        if (actions.isEmpty())
        {
            event.getPresenter().unbind();
            return;
        }
        // The ids are copied in the linked map's insertion order, which is also the order of
        // values(), so result i of the batch belongs to ids.get(i).
        final List<Long> ids = Lists.newArrayList(actions.keySet());
        // ROLLBACK makes the batch one unit. If an action fails, the work already done is rolled
        // back and handleSuccess does not run, so the actions stay pending and the form is not
        // unbound.
        dispatch.execute(new BatchAction(BatchAction.OnException.ROLLBACK, actions.values().toArray(new Action<?>[0])),
                new BasicCallback<BatchResult>()
                {
                    @Override
                    protected void handleSuccess(BatchResult result)
                    {
                        for (int i = 0; i < ids.size(); i++)
                        {
                            Result value = result.getResult(i);
                            // A save result carries the stored settings, which are added to the
                            // list's select tool; any other result is taken as the deletion of the
                            // id at that position. Example: pending {5: save, 9: delete} gives ids
                            // [5, 9]; result 0 is a save response, and result 1 fires a delete
                            // event for id 9.
                            if (value instanceof SaveAdvlistSettingsResponse)
                            {
                                context.getEventBus().fireEvent(new AddAdvlistSettingsToSelectToolEvent(
                                        ((SaveAdvlistSettingsResponse)value).getSettings()));
                            }
                            else
                            {
                                context.getEventBus().fireEvent(new DeleteAdvlistSettingsEvent(ids.get(i)));
                            }
                        }
                        // Pending actions are dropped only after a successful batch, and then the
                        // form is unbound.
                        actions.clear();
                        event.getPresenter().unbind();
                    }
                });
    }

    @Override
    public void onChangeAdvlistSettingsModeFromList(ChangeAdvlistSettingsModeFromListEvent event)
    {
        AdvlistSettingsClient changed = event.getSettings();
        // Making these settings the default takes the flag away from every other row in both
        // sections and gives each such row its own save action. Example: the default was 3 and
        // settings 7 become the default. Then 3 is cleared and saved, defaultSettingsId becomes 7,
        // and 7 is saved below.
        if (changed.isDefaultSettings())
        {
            // настройки по умолчанию могут быть только одни
            for (AdvlistSettingsListSectionContext section : sections)
            {
                for (AdvlistSettingsClient s : section.getSettings())
                {
                    if (s.getId() != changed.getId() && s.isDefaultSettings())
                    {
                        s.setDefaultSettings(false);
                        putSaveAction(s);
                    }
                }
            }
            defaultSettingsId = changed.getId();
        }
        else if (defaultSettingsId == changed.getId())
        {
            // Removing the flag from the current default row leaves no default, which is marked by
            // 0.
            defaultSettingsId = 0L;
        }
        // The changed settings are saved last, and putting them into the map replaces any earlier
        // pending action for the same id.
        putSaveAction(changed);
        // A full redraw is used because changing the default can alter rows in both sections.
        redraw();
    }

    @Override
    public void onDeleteAdvlistSettingsFromList(DeleteAdvlistSettingsFromListEvent event)
    {
        long id = event.getSettings().getId();
        // The row is removed from every section's in-memory list so the redraw below no longer
        // shows it, while the server deletion waits until the form is applied.
        for (AdvlistSettingsListSectionContext section : sections)
        {
            Iterator<AdvlistSettingsClient> it = section.getSettings().iterator();
            while (it.hasNext())
            {
                if (it.next().getId() == id)
                {
                    it.remove();
                }
            }
        }
        settingsInEditMode.remove(id);
        if (defaultSettingsId == id)
        {
            defaultSettingsId = 0L;
        }
        // The delete action replaces any pending save for the same id, so a row that was edited
        // and then deleted sends only the deletion.
        actions.put(id, new DeleteAdvlistSettingsAction(id));
        redraw();
    }

    @Override
    public void refreshDisplay()
    {
        redraw();
    }

    /**
     * Устанавливает набор настроек, отображаемых в таблице
     */
    public void setSettings(GetAdvlistSettingsSetResponse settings)
    {
        // onBind builds both sections from these settings and seeds the active and default ids, so
        // this has to happen before bind.
        this.settings = settings;
        this.activeSettingsId = settings.getActiveSettingsId();
        this.defaultSettingsId = settings.getDefaultSettingsId();
    }

    @Override
    protected void onBind()
    {
        // Both section contexts are given this presenter's display, actions map, context and
        // edit-mode set, which is how their rows add actions that onApplyForm later sends.
        sections.add(new AdvlistSettingsListSectionContext(messages.privateSettingsViews(), PRIVATE_SECTION,
                settings.getPrivateSettings(), getDisplay(), actions, context, settingsInEditMode));
        sections.add(new AdvlistSettingsListSectionContext(messages.commonSettingsViews(), COMMON_SECTION,
                settings.getCommonSettings(), getDisplay(), actions, context, settingsInEditMode));
        for (AdvlistSettingsListSectionContext section : sections)
        {
            section.setCurrentActiveSettingsId(activeSettingsId);
            Presenter presenter = sectionFactory.create(section);
            sectionPresenters.add(presenter);
            registerChildPresenter(presenter);
        }
        // The row-mode context is given the same display, actions, context and edit-mode set but
        // no section; its default id is set on each redraw.
        rowModeContext = new AdvlistSettingsListRowModeContext(getDisplay(), actions, context, settingsInEditMode);
        rowModeContext.setCurrentActiveSettingsId(activeSettingsId);
        registerChildPresenter(rowModeFactory.create(rowModeContext));

        registerHandler(eventBus.addHandler(DeleteAdvlistSettingsFromListEvent.getType(), this));
        registerHandler(eventBus.addHandler(ChangeAdvlistSettingsModeFromListEvent.getType(), this));
        // These handlers listen on this presenter's event bus, while the apply results are fired
        // on the list context's bus.
        registerHandler(eventBus.addHandler(ApplyFormEvent.getType(), this));
        // The first drawing happens here, once the sections and the row-mode context exist.
        redraw();
    }

    private void putSaveAction(AdvlistSettingsClient s)
    {
        // The action is built from the settings' current state, with flags for whether they are
        // the active settings and whether they are the default. Storing it by id replaces any
        // earlier action for those settings.
        actions.put(s.getId(), actionFactory.saveAdvlistSettingsAction(s, context, activeSettingsId == s.getId(),
                s.isDefaultSettings()));
    }

    /**
     * Полностью перерисовывает таблицу
     */
    private void redraw()
    {
        // The table and the id-to-row map are emptied together so no stale row index survives.
        getDisplay().getTable().removeAllRows();
        getDisplay().getIndexes().clear();
        rowModeContext.setCurrentDefaultSettingsId(defaultSettingsId);
        for (int i = 0; i < sections.size(); i++)
        {
            AdvlistSettingsListSectionContext section = sections.get(i);
            section.setCurrentDefaultSettingsId(defaultSettingsId);
            // Each section is told the table was cleared and that every column index from 0 to
            // WIDTHS.length - 1 needs drawing, so its refresh rebuilds all its cells.
            section.setTableCleared(true);
            section.getColumnsToRedraw().clear();
            for (int column = 0; column < AdvlistSettingsListDisplay.WIDTHS.length; column++)
            {
                section.getColumnsToRedraw().add(column);
            }
            sectionPresenters.get(i).refreshDisplay();
        }
    }
}
