/*
 * Registers admin client controllers when the object is built by injection. At present it
 * registers one provider, for the service-call parameters form controller.
 */
package ru.weldalix.admin.client;

import javax.inject.Inject;
import javax.inject.Provider;

import ru.weldalix.guic.client.controller.ClientControllersRegistry;
import ru.weldalix.metainfoadmin.client.scparams.EditSCParametersFormClientController;

/**
 * Регистрация контроллеров в административном приложении
 */
public class AdminControllersInitializer
{
    /**
     * Конструктор
     * 
     * @param registry
     *            реестр контроллеров
     * @param editSCParametersFormCC
     *            провайдер контроллера формы 
     */
    @Inject
    public AdminControllersInitializer(ClientControllersRegistry registry,
            Provider<EditSCParametersFormClientController> editSCParametersFormCC)
    {
        // The key is the controller class's fully qualified name as a literal string, so renaming
        // or moving the class requires changing this string.
        registry.register("ru.weldalix.metainfoadmin.client.scparams.EditSCParametersFormClientController", editSCParametersFormCC);
    }
}
