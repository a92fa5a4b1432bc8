/*
 * Root injector of the admin client, configured by MGinModule. By extending the per-section
 * injector interfaces, it exposes all their accessors from one generated object. Code that holds
 * any of those interfaces gets this same object through the bindings in MGinModule. The two nested
 * factories take call-time arguments that injection alone can't supply, and they are implemented
 * by the GinFactoryModuleBuilder calls in that module.
 */
package ru.weldalix.metainfoadmin.client;

import com.google.gwt.inject.client.GinModules;
import com.google.gwt.user.client.rpc.AsyncCallback;

import ru.weldalix.core.client.CoreGinjector;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfoadmin.client.attributes.AttributesGinjector;
import ru.weldalix.metainfoadmin.client.attributes.commands.CommandsGinjector;
import ru.weldalix.metainfoadmin.client.commands.UICommandGinjector;
import ru.weldalix.metainfoadmin.client.escalation.EscalationGinjector;
import ru.weldalix.metainfoadmin.client.eventaction.EventActionGinjector;
import ru.weldalix.metainfoadmin.client.forms.AddMetaclassDialogPresenter;
import ru.weldalix.metainfoadmin.client.forms.EditMetaclassDialogPresenter;
import ru.weldalix.metainfoadmin.client.fts.FtsAdminGinjector;
import ru.weldalix.metainfoadmin.client.group.GroupGinjector;
import ru.weldalix.metainfoadmin.client.group.command.AttrGroupsCommandsGinjector;
import ru.weldalix.metainfoadmin.client.scheduler.SchedulerGinjector;
import ru.weldalix.metainfoadmin.client.script.ScriptGinjector;
import ru.weldalix.metainfoadmin.client.script.ScriptModuleGinjector;
import ru.weldalix.metainfoadmin.client.sec.SecGinjector;
import ru.weldalix.metainfoadmin.client.wf.statesetting.columns.StateSettingColumnGinjector;
import ru.weldalix.metainfoadmin.client.wf.statesetting.commands.StateSettingCommandsGinjector;

/**
 * GIN-инжектор интерфейса настройки метаинформации (административного интерфейса)
 */
@GinModules(MGinModule.class)
public interface MGinjector extends CoreGinjector, AttributesGinjector, CommandsGinjector, UICommandGinjector,
        EscalationGinjector, EventActionGinjector, FtsAdminGinjector, GroupGinjector, AttrGroupsCommandsGinjector,
        SchedulerGinjector, ScriptGinjector, ScriptModuleGinjector, SecGinjector, StateSettingColumnGinjector,
        StateSettingCommandsGinjector
{
    /**
     * Фабрика команды добавления метакласса
     */
    interface AddMetaClassCommandFactory
    {
        /**
         * @param fqn идентификатор родительского метакласса
         */
        AddMetaClassCommandImpl create(ClassFqn fqn);
    }

    /**
     * Фабрика диалога редактирования метакласса
     */
    interface EditMetaclassDialogFactory
    {
        /**
         * @param clazz класс или тип для редактирования
         * @param callback метод обратного вызова по окончании работы диалога
         */
        EditMetaclassDialogPresenter create(MetaClass clazz, AsyncCallback<MetaClass> callback);
    }

    /**
     * Callers use this factory rather than injecting the command directly, since the parent class
     * identifier is only known when the command is created.
     */
    AddMetaClassCommandFactory addMetaClassCommandFactory();

    /**
     * Takes no call-time arguments, so it is a plain accessor instead of going through a factory
     * as the edit dialog does.
     */
    AddMetaclassDialogPresenter addMetaclassDialogPresenter();

    /**
     * @return новый элемент раздела
     */
    SectionItem sectionDisplayItem();
}
