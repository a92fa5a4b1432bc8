/*
 * Configures the active-mode list presenter for UIContext with ObjectListUIContext as the list
 * context. After the base configuration it adds EventActionList bindings. These are mode logic
 * from EventActionListPresenterModeLogicImpl for the advanced list, and one presenter under the
 * name multiSelectionList, the same name that ListPresenterAdminActiveGinjector.eventActionAdvList
 * uses. It also installs the extended active mode presentation context with advanced-list features
 * and the admin context module. It returns AdminActiveRuntimeDIGinModule as its runtime DI module.
 */
package ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.presenter;

import java.lang.reflect.Type;

import ru.weldalix.core.client.inject.Gin;
import ru.weldalix.metainfo.shared.ui.EventActionList;
import ru.weldalix.metainfoadmin.client.dynadmin.UIContext;
import ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.eventaction.EventActionListPresenterModeLogicImpl;
import ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.presenter.runtime.AdminActiveRuntimeDIGinModule;
import ru.weldalix.objectlist.client.extended.advlist.AdvList;
import ru.weldalix.objectlist.client.gin.GlobalListPresenterActiveGinModule;
import ru.weldalix.objectlist.client.gin.ListPresenterModeContentContextGinModule;
import ru.weldalix.objectlist.client.gin.SingleListPresenterGinModule;
import ru.weldalix.objectlist.client.gin.modeprscontext.ActiveExtendedListPresenterModePrsContextGinModule;
import ru.weldalix.objectlist.client.gin.runtime.RuntimeDIGinModule;
import ru.weldalix.objectlist.client.mode.active.ObjectListActive;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.features.AdvListFeaturesGinModule;

/**
 * Конфигурация в активном режиме
 *
 */
public class ListPresenterAdminActiveGinModule extends GlobalListPresenterActiveGinModule<UIContext, ObjectListUIContext>
{
    /**
     * ListPresentationAdminActiveGinModule uses this type too, so the presenter keys built there
     * match the ones set up here.
     */
    static final Type EVENT_ACTION_LIST = Gin.type(EventActionList.class);

    /**
     * Конструктор
     */
    public ListPresenterAdminActiveGinModule()
    {
        // Passes the outer UI context class and the list context class that the generic base
        // module binds against.
        super(UIContext.class, ObjectListUIContext.class);
    }

    @Override
    protected void configure()
    {
        super.configure();

        // настраиваем presenterMode для EventActionList-привязок
        install(ListPresenterModeContentContextGinModule.create(EventActionList.class,
                listContext,
                ObjectListActive.class,
                AdvList.class).setModeLogic(Gin.typeLiteral(EventActionListPresenterModeLogicImpl.class,
                        EVENT_ACTION_LIST,
                        ObjectListUIContext.class)));
        // настраиваем presenter для EventActionList-привязок
        install(SingleListPresenterGinModule.create(
                EventActionList.class,
                context,
                listContext,
                ObjectListActive.class,
                AdvList.class).annotated("multiSelectionList"));

        install(ActiveExtendedListPresenterModePrsContextGinModule.create(ObjectListUIContext.class, UIContext.class)
                .setFeaturesModule(AdvListFeaturesGinModule.create(
                        ObjectListUIContext.class, UIContext.class)));
        // Provides the ObjectListUIContext binding from the global list context. The passive
        // module installs it too.
        install(new AdminListPresenterContextGinModule());
    }

    @Override
    protected RuntimeDIGinModule getRuntimeDIGinModule()
    {
        // Supplies the admin runtime DI module for the base class to use.
        return new AdminActiveRuntimeDIGinModule();
    }

}
