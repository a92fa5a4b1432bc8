/*
 * Binds active-mode list presentations for the admin UI on top of the shared base module, and adds
 * an event-action list shown as an advanced list. configure sets the context and mode fields
 * first, then binds the global injector type to ListPresenterAdminActiveGinjectorProvider, then
 * runs the base configuration. Last, it maps the presenter key named multiSelectionList for
 * EventActionList to EventActionListAdvListProvider, which takes the presenter from the admin
 * active injector. bindFactories also routes the EventActionList presentation factory to
 * EventActionListPrsFactory.
 */
package ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.presenter;

import com.google.inject.Key;
import com.google.inject.Singleton;
import com.google.inject.TypeLiteral;
import com.google.inject.name.Names;

import java.lang.reflect.Type;

import ru.weldalix.core.client.inject.Gin;
import ru.weldalix.metainfo.shared.ui.EventActionList;
import ru.weldalix.metainfo.shared.ui.ObjectListBase;
import ru.weldalix.metainfoadmin.client.dynadmin.UIContext;
import ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.eventaction.EventActionListPrsFactory;
import ru.weldalix.objectlist.client.ListPresenter;
import ru.weldalix.objectlist.client.ListPresenterPrsFactory;
import ru.weldalix.objectlist.client.extended.advlist.AdvList;
import ru.weldalix.objectlist.client.gin.GlobalListPresenterGinModule;
import ru.weldalix.objectlist.client.gin.GlobalListPresenterGinjector;
import ru.weldalix.objectlist.client.gin.ListPresentationGinModuleBase;
import ru.weldalix.objectlist.client.mode.active.ObjectListActive;

/**
 * Связывание представлений для интерфейса администратора в активном режиме
 *
 */
public class ListPresentationAdminActiveGinModule extends ListPresentationGinModuleBase<UIContext, ObjectListActive>
{
    /**
     * Провайдер для получения списка событий действий в виде advlist
     */
    static class EventActionListAdvListProvider extends ListPresenterProvider<EventActionList, UIContext, AdvList, ObjectListActive>
    {
        /**
         * Reports EventActionList as the content class this provider serves.
         */
        @Override
        protected Class<? extends ObjectListBase> getContentClass()
        {
            return EventActionList.class;
        }

        @Override
        protected ListPresenter<EventActionList, UIContext, AdvList, ObjectListActive> getPresenter(
                GlobalListPresenterGinjector<UIContext, ObjectListActive> injector)
        {
            // The cast holds because the global injector type is bound in configure to a provider
            // that creates ListPresenterAdminActiveGinjector. Binding it to another injector type
            // would make this throw a ClassCastException.
            return ((ListPresenterAdminActiveGinjector)injector).eventActionAdvList();
        }

        @Override
        protected void setPrsCode(ObjectListActive mode)
        {
            // "multiAdvList" is one of the two codes that ListContextInitializerProvider compares
            // against when it chooses the advanced-list initializer.
            mode.setPrsCode("multiAdvList");
        }
    }

    @Override
    protected void bindFactories(Type mode)
    {
        // The base factories are bound first, and the EventActionList-specific factory is then
        // added alongside them as a singleton.
        super.bindFactories(mode);

        bind(Gin.typeLiteral(ListPresenterPrsFactory.class,
                Gin.type(EventActionList.class),
                UIContext.class,
                Gin.type(ObjectListActive.class)))
                        .to(Gin.typeLiteral(EventActionListPrsFactory.class,
                                Gin.type(EventActionList.class),
                                UIContext.class,
                                Gin.type(ObjectListActive.class)))
                        .in(Singleton.class);
    }

    @Override
    protected void configure()
    {
        // These fields are assigned before super.configure(), so they already hold the admin types
        // while it runs and in the binding below.
        context = UIContext.class;
        mode = ObjectListActive.class;

        bind(new TypeLiteral<GlobalListPresenterGinjector<UIContext, ObjectListActive>>()
        {
        }).toProvider(ListPresenterAdminActiveGinjectorProvider.class);

        super.configure();

        // The key is built from the same content, context, presentation and mode types and the
        // same name as the injector method eventActionAdvList, so both resolve to one presenter
        // binding.
        bind(Gin.typeLiteral(ListPresenter.class, ListPresenterAdminActiveGinModule.EVENT_ACTION_LIST, context, GlobalListPresenterGinModule.ADVLIST, mode)).annotatedWith(Names.named("multiSelectionList"))
                .toProvider(Key.get(Gin.typeLiteralWithOwner(ListPresentationAdminActiveGinModule.class, EventActionListAdvListProvider.class)));
    }

}
