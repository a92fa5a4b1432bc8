/*
 * Configures the admin client's injector. It installs the section modules, binds display
 * interfaces to their widget implementations, routes several injector interfaces to MGinjector and
 * generates two assisted factories. MGinjector names this module in @GinModules, so these bindings
 * are what it uses to build its objects. GIN reads all of configure at once, so the order of the
 * statements doesn't matter. A type bound both here and in an installed module would be a
 * duplicate binding and make injector creation fail.
 */
package ru.weldalix.metainfoadmin.client;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.gwt.inject.client.assistedinject.GinFactoryModuleBuilder;
import com.google.inject.Singleton;

import ru.weldalix.core.client.CoreGinjector;
import ru.weldalix.metainfoadmin.client.attributes.AttributesDisplay;
import ru.weldalix.metainfoadmin.client.attributes.AttributesDisplayImpl;
import ru.weldalix.metainfoadmin.client.attributes.AttributesGinjector;
import ru.weldalix.metainfoadmin.client.attributes.GeneralInfoClassDisplay;
import ru.weldalix.metainfoadmin.client.attributes.GeneralInfoClassDisplayImpl;
import ru.weldalix.metainfoadmin.client.attributes.InfoDisplay;
import ru.weldalix.metainfoadmin.client.attributes.InfoDisplayImpl;
import ru.weldalix.metainfoadmin.client.attributes.commands.CommandsGinModule;
import ru.weldalix.metainfoadmin.client.catalog.CatalogsGinModule;
import ru.weldalix.metainfoadmin.client.dynadmin.DynadminGinModule;
import ru.weldalix.metainfoadmin.client.escalation.EscalationGinjector;
import ru.weldalix.metainfoadmin.client.eventaction.EventActionGinjector;
import ru.weldalix.metainfoadmin.client.fts.FtsAdminGinjector;
import ru.weldalix.metainfoadmin.client.group.command.AttrGroupsCommandsGinModule;
import ru.weldalix.metainfoadmin.client.interfaze.InterfaceSettingsGinModule;
import ru.weldalix.metainfoadmin.client.rename.RenameGinModule;
import ru.weldalix.metainfoadmin.client.scheduler.SchedulerGinjector;
import ru.weldalix.metainfoadmin.client.script.ScriptModuleGinjector;
import ru.weldalix.metainfoadmin.client.sec.SecGinjector;
import ru.weldalix.metainfoadmin.client.toolbar.AdminActionHandlerGinModule;
import ru.weldalix.metainfoadmin.client.tree.dto.DtoMetaClassTreeGinModule;
import ru.weldalix.metainfoadmin.client.toolbar.multi.reprocessmail.ReprocessMailGinModule;
import ru.weldalix.metainfoadmin.client.validation.MetainfoValidationGinModule;
import ru.weldalix.metainfoadmin.client.wf.WfGinModule;
import ru.weldalix.metainfoadmin.client.wf.statesetting.columns.StateSettingColumnGinjector;

/**
 * Модуль GIN интерфейса настройки метаинформации: модули разделов, не подключаемые через свои
 * инжекторы, и привязка частных инжекторов к {@link MGinjector}
 */
public class MGinModule extends AbstractGinModule
{
    @Override
    protected void configure()
    {
        install(new AdminActionHandlerGinModule());
        install(new AttrGroupsCommandsGinModule());
        install(new CatalogsGinModule());
        install(new CommandsGinModule());
        install(new DynadminGinModule());
        install(new InterfaceSettingsGinModule());
        install(new MetainfoValidationGinModule());
        install(new RenameGinModule());
        install(new ReprocessMailGinModule());
        install(new WfGinModule());
        install(new DtoMetaClassTreeGinModule());

        // Отображения разделов
        bind(AdminTabDisplay.class).to(AdminTabDisplayImpl.class);
        // No scope is given for these bindings, so SectionImpl, for example, yields a fresh
        // two-column section at each injection.
        bind(Section.class).to(SectionImpl.class);
        bind(SectionsDisplay.class).to(SectionsDisplayImpl.class);
        bind(UIDisplay.class).to(UIDisplayImpl.class);
        bind(AttributesDisplay.class).to(AttributesDisplayImpl.class);
        bind(GeneralInfoClassDisplay.class).to(GeneralInfoClassDisplayImpl.class);
        bind(InfoDisplay.class).to(InfoDisplayImpl.class);

        // Частные инжекторы разделов обслуживаются одним общим инжектором
        bind(CoreGinjector.class).to(MGinjector.class).in(Singleton.class);
        // MGinjector extends each of these interfaces, so a class that injects, say, SecGinjector
        // receives the single MGinjector instance and can call that interface's accessors on it.
        bind(AttributesGinjector.class).to(MGinjector.class).in(Singleton.class);
        bind(EscalationGinjector.class).to(MGinjector.class).in(Singleton.class);
        bind(EventActionGinjector.class).to(MGinjector.class).in(Singleton.class);
        bind(FtsAdminGinjector.class).to(MGinjector.class).in(Singleton.class);
        bind(SchedulerGinjector.class).to(MGinjector.class).in(Singleton.class);
        bind(ScriptModuleGinjector.class).to(MGinjector.class).in(Singleton.class);
        bind(SecGinjector.class).to(MGinjector.class).in(Singleton.class);
        bind(StateSettingColumnGinjector.class).to(MGinjector.class).in(Singleton.class);

        // Builds implementations of the factory interfaces declared in MGinjector. The arguments
        // passed to create reach the constructor of the returned type, which for assisted
        // injection must accept them as assisted parameters.
        install(new GinFactoryModuleBuilder().build(MGinjector.AddMetaClassCommandFactory.class));
        install(new GinFactoryModuleBuilder().build(MGinjector.EditMetaclassDialogFactory.class));
    }
}
