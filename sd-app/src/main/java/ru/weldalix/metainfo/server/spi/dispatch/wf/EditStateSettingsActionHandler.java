/*
 * Edits or resets the per-attribute settings of one workflow state of a metaclass, then persists
 * the metaclass and returns a snapshot of the resulting state. A null settings list means reset:
 * the cached state settings are cleared and the declaration's extra settings are ensured.
 * Otherwise each changed setting is checked against the metaclass attributes, fetched or created
 * in the workflow and overwritten field by field. Its title is dropped when it repeats the parent
 * workflow's title.
 */
package ru.weldalix.metainfo.server.spi.dispatch.wf;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.stereotype.Component;

import ru.weldalix.common.server.snapshot.SnapshotService;
import ru.weldalix.commons.shared.FxException;
import ru.weldalix.core.server.autorize.AdminChecker;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.metainfo.server.spi.MetainfoModification;
import ru.weldalix.metainfo.server.spi.MetainfoServiceBean;
import ru.weldalix.metainfo.server.spi.MetainfoServicePersister;
import ru.weldalix.metainfo.server.spi.dispatch.HandlerUtils;
import ru.weldalix.metainfo.server.spi.elements.MetaClassImpl;
import ru.weldalix.metainfo.server.spi.elements.wf.StateDeclarationImpl;
import ru.weldalix.metainfo.server.spi.elements.wf.StateSettingImpl;
import ru.weldalix.metainfo.server.spi.elements.wf.WorkflowImpl;
import ru.weldalix.metainfo.shared.MetainfoUtils;
import ru.weldalix.metainfo.shared.dispatch2.wf.EditStateSettingsAction;
import ru.weldalix.metainfo.shared.dispatch2.wf.GetStateResult;
import ru.weldalix.metainfo.shared.elements.wf.State;
import ru.weldalix.metainfo.shared.elements.wf.StateSetting;

/**
 * Обработчик для {@link EditStateSettingsAction}.
 *
 */
@Component
public class EditStateSettingsActionHandler extends TransactionalActionHandler<EditStateSettingsAction, GetStateResult>
{
    private static final Logger LOG = LoggerFactory.getLogger(EditStateSettingsActionHandler.class);

    @Inject
    private MetainfoServiceBean metainfoService;
    @Inject
    private MetainfoUtils metainfoUtils;
    @Inject
    private MetainfoServicePersister persister;
    @Inject
    private SnapshotService snapshotService;
    @Inject
    private HandlerUtils handlerUtils;
    @Inject
    private WorkflowActionHandlerUtils workflowAHUtils;
    @Inject
    private MetainfoModification metainfoModification;

    @Override
    public GetStateResult executeInTransaction(EditStateSettingsAction action, ExecutionContext context)
            throws DispatchException
    {
        // The admin check and the modification marker come before any metainfo is read or changed.
        AdminChecker.check();
        metainfoModification.modify();

        MetaClassImpl metaClass = metainfoService.getMetaClass(action.getMetaClass());
        WorkflowImpl wf = metaClass.getWorkflow();

        // Only a null list selects the reset branch. An empty list takes the edit branch, where at
        // most a state override is added.
        if (action.getChangedStateSettings() == null)
        {
            // Сброс: очищаем кэш настроек состояния
            for (StateSettingImpl ss : wf.getStateSettings(action.getStateCode()))
            {
                LOG.debug("Clearing " + ss);
                handlerUtils.clearCacheRecursive(ss.getCacheNode());
            }

            StateDeclarationImpl stateDecl = wf.getStateDeclaration(action.getStateCode());
            if (stateDecl != null)
            {
                // Runs only when the state is declared in this workflow; a missing declaration is
                // skipped without error.
                workflowAHUtils.ensureAdditionalStateSettings(stateDecl);
            }
        }
        else
        {
            StateDeclarationImpl declaration = wf.getStateDeclaration(action.getStateCode());

            // A state not declared here, or declared as hardcoded, gets a state override. It is
            // added once, only when none exists yet.
            if ((null == declaration || declaration.isHardcoded()) && null == wf.getStateOverride(action.getStateCode()))
            {
                wf.addStateOverride(action.getStateCode());
            }

            for (StateSetting setting : action.getChangedStateSettings())
            {
                // Service attributes are skipped without error. Any other code must either start
                // with '@' or name an attribute of the metaclass, otherwise the request fails with
                // FxException.
                if (!metainfoUtils.isServiceAttribute(metaClass, setting.getCode()))
                {
                    if (!setting.getCode().startsWith("@") && !metaClass.hasAttribute(setting.getCode()))
                    {
                        throw new FxException("Attribute " + setting.getCode() + " isn't exists");
                    }
                    // Keyed by the setting's own state code and attribute code. A null return is
                    // ignored by processEdit.
                    StateSettingImpl stateSetting = wf.addStateSetting(setting.getStateCode(), setting.getCode());
                    processEdit(wf, stateSetting, setting);
                }
            }
        }

        // The metaclass is persisted in both branches. The snapshot is taken from the state as the
        // workflow resolves it after the change.
        persister.persist(metaClass);
        return new GetStateResult(
                snapshotService.prepare(wf.getState(action.getStateCode()), State.class));
    }

    /**
     * Найти настройку состояния в родительском workflow
     *
     * @param wf - workflow
     * @param settings - текущая настройка состояния
     * @return родительская настройка или null
     */
    private StateSettingImpl getParentSettings(WorkflowImpl wf, StateSettingImpl settings)
    {
        // Looks up the same state code and attribute code one level up. A workflow without a
        // parent yields null, which processEdit treats as nothing to compare with.
        WorkflowImpl parentWorkflow = wf.getParentWorkflow();
        if (null == parentWorkflow)
        {
            return null;
        }
        else
        {
            return parentWorkflow.getStateSetting(settings.getStateCode(), settings.getCode());
        }
    }

    /**
     * Редактирование настройки состояния
     *
     * @param wf - workflow
     * @param stateSetting - текущая настройка
     * @param newValue - новое значение
     */
    private void processEdit(WorkflowImpl wf, StateSettingImpl stateSetting, StateSetting newValue)
    {
        // A null setting is ignored entirely, so no field is touched.
        if (stateSetting != null)
        {
            LOG.debug("Editing " + stateSetting);
            StateSettingImpl parentSetting = getParentSettings(wf, stateSetting);
            LOG.debug("Parent settings is " + parentSetting);

            LOG.debug("Set canEdit to " + newValue.isCanEdit());
            // canEdit, canView, preFill and postFill are copied as submitted, with no comparison
            // against the parent.
            stateSetting.setCanEdit(newValue.isCanEdit());

            LOG.debug("Set canView to " + newValue.isCanView());
            stateSetting.setCanView(newValue.isCanView());

            LOG.debug("Set preFill to " + newValue.getPreFill());
            stateSetting.setPreFill(newValue.getPreFill());

            LOG.debug("Set postFill to " + newValue.getPostFill());
            stateSetting.setPostFill(newValue.getPostFill());

            // True when a parent setting exists and its title equals the submitted one; in that
            // case null is stored instead of a copy of the parent's title. For example, parent
            // 'Deadline' with new 'Deadline' gives null, while new 'Due', or no parent at all,
            // keeps 'Due'.
            boolean titleChanged =
                    null != parentSetting && ObjectUtils.equals(parentSetting.getTitle(), newValue.getTitle());
            String title = titleChanged ? null : newValue.getTitle();

            LOG.debug("Set title to " + title);
            // The title is stored under the language code of the current request locale, so one
            // call sets one language.
            stateSetting.addTitle(LocaleContextHolder.getLocale().getLanguage(), title);

            LOG.debug("After editing " + stateSetting);
        }
    }
}
