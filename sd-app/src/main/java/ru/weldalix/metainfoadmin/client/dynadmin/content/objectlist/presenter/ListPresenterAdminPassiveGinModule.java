/*
 * Configures the passive-mode list presenter for UIContext with ObjectListUIContext. It applies
 * the base passive bindings, then the passive extended mode presentation context, then
 * AdminListPresenterContextGinModule for the ObjectListUIContext binding.
 */
package ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.presenter;

import ru.weldalix.metainfoadmin.client.dynadmin.UIContext;
import ru.weldalix.objectlist.client.gin.GlobalListPresenterPassiveGinModule;
import ru.weldalix.objectlist.client.gin.modeprscontext.PassiveExtendedListPresenterModePrsContextGinModule;

/**
 * Конфигурация в "пассивном" режиме
 *
 */
public class ListPresenterAdminPassiveGinModule extends GlobalListPresenterPassiveGinModule<UIContext, ObjectListUIContext>
{
    /**
     * Конструктор
     */
    public ListPresenterAdminPassiveGinModule()
    {
        // Passes the same two context classes as the active module does.
        super(UIContext.class, ObjectListUIContext.class);
    }

    @Override
    protected void configure()
    {
        super.configure();
        install(PassiveExtendedListPresenterModePrsContextGinModule.create(ObjectListUIContext.class, UIContext.class));
        install(new AdminListPresenterContextGinModule());
    }
}
