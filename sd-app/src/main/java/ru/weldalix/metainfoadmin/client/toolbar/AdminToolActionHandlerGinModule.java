/*
 * Builds, for one ToolBarAction marker type, two assisted-inject factories: one that creates the
 * handler for a toolbar context and one that creates the executor the handler asks for. Call
 * create, then optionally setActionHandler or setActionExecutor, then install; configure reads the
 * fields, so the setters must run before Gin configures the module.
 */
package ru.weldalix.metainfoadmin.client.toolbar;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.gwt.inject.client.assistedinject.GinFactoryModuleBuilder;
import com.google.inject.TypeLiteral;

import ru.weldalix.core.client.content.toolbar.ActionHandlerProvider;
import ru.weldalix.core.client.inject.Gin;

/**
 * Гин-модуль для регистрации события действия панели иструментов в администрировании
 *
 * @param <T> аннотация
 *
 */
public class AdminToolActionHandlerGinModule<T extends ToolBarAction> extends AbstractGinModule
{
    private Class<T> clazz;
    private TypeLiteral<? extends AdminActionHandler<T>> actionHandler;
    private TypeLiteral<? extends AdminActionExecutor<T>> actionExecutor;
    
    /**
     * Создаем конфигурацию инжектирования.
     *
     * @param clazz Аннотация к классу
     * @return модуль зависимостей
     */
    @SuppressWarnings("unchecked")
    public static <T extends ToolBarAction> AdminToolActionHandlerGinModule<T> create(Class<T> clazz)
    {
        return new AdminToolActionHandlerGinModule<T>(clazz);
    }
    
    /**
     * Конструктор
     *
     * @param clazz Аннотация к классу
     */
    private AdminToolActionHandlerGinModule(Class<T> clazz)
    {
        this.clazz = clazz;
        // Defaults: AdminActionHandler and AdminActionExecutorEmpty, both parameterized by the
        // marker, so an unset side still gets a working binding.
        actionHandler = Gin.typeLiteral(AdminActionHandler.class, Gin.type(clazz));
        actionExecutor = Gin.typeLiteral(AdminActionExecutorEmpty.class, Gin.type(clazz));
    }
    
    /**
     * Устанавливаем обработчик событий
     *
     * @param actionExecutor класс обработчика
     * @return модуль зависимостей
     */
    public AdminToolActionHandlerGinModule<T> setActionExecutor(
            Class<? extends AdminActionExecutor<T>> actionExecutor)
    {
        // Replaces the default executor; returns this so calls can be chained inside install.
        this.actionExecutor = Gin.typeLiteral(actionExecutor);
        return this;
    }
    
    /**
     * Устанавливаем обработчик событий
     *
     * @param actionHandler класс обработчика
     * @return модуль зависимостей
     */
    public AdminToolActionHandlerGinModule<T> setActionHandler(Class<? extends AdminActionHandler<T>> actionHandler)
    {
        // Replaces the default handler; returns this for chaining.
        this.actionHandler = Gin.typeLiteral(actionHandler);
        return this;
    }
    
    @SuppressWarnings("unchecked")
    @Override
    protected void configure()
    {
        // The handler factory is keyed by the marker, so each marker gets its own
        // ActionHandlerProvider and the chosen handler classes don't clash.
        TypeLiteral<? extends ActionHandlerProvider<? extends AdminActionHandler<T>>> actionHandlerProvider = Gin
                .typeLiteral(ActionHandlerProvider.class, Gin.typeLiteral(AdminActionHandler.class, clazz).getType());
        
        // The handler constructor asks AdminActionExecutorProvider<T>.get(context), which the
        // second factory serves, so handler and executor are built for the same toolbar context.
        install(new GinFactoryModuleBuilder().implement(Gin.typeLiteral(AdminActionHandler.class, Gin.type(clazz)),
                actionHandler).build(actionHandlerProvider));
        install(new GinFactoryModuleBuilder().implement(Gin.typeLiteral(AdminActionExecutor.class, Gin.type(clazz)),
                actionExecutor).build(Gin.typeLiteral(AdminActionExecutorProvider.class, Gin.type(clazz))));
    }
}
