/*
 * Configures the per-list child ginjector for DynaForm active lists. It combines the inherited
 * active-mode bindings for the two context classes, an extended presentation-context module whose
 * advanced-list features use AdvListPresenterSelectListControllerDynaImpl, and the DynaForm
 * context bindings.
 */
package ru.weldalix.dynaform.client.content.objectlist.listpresentation;

import com.google.inject.TypeLiteral;

import ru.weldalix.dynaform.client.DynaContext;
import ru.weldalix.dynaform.client.content.objectlist.listpresentation.extended.advlist.AdvListPresenterSelectListControllerDynaImpl;
import ru.weldalix.objectlist.client.gin.GlobalListPresenterActiveGinModule;
import ru.weldalix.objectlist.client.gin.modeprscontext.ActiveExtendedListPresenterModePrsContextGinModule;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.features.AdvListFeaturesGinModule;

/**
 * Модуль для байндинга зависимостей context-a для DynaForm-a
 */
public class ListPresenterDynaActiveGinModule
        extends GlobalListPresenterActiveGinModule<DynaContext, ObjectListDynaContext>
{

    public ListPresenterDynaActiveGinModule()
    {
        super(DynaContext.class, ObjectListDynaContext.class);
    }

    @Override
    protected void configure()
    {
        super.configure();

        // The features module is built and given its select-list controller first, then attached
        // to the mode-context module, and the combined module is installed here.
        install(ActiveExtendedListPresenterModePrsContextGinModule.create(ObjectListDynaContext.class, DynaContext.class)
               .setFeaturesModule(AdvListFeaturesGinModule.create(ObjectListDynaContext.class, DynaContext.class)
               .setSelectListController(new TypeLiteral<AdvListPresenterSelectListControllerDynaImpl>(){})));
        install(new DynaformListPresenterContextGinModule());
    }
}
