/*
 * Gin configuration for value-map row commands of one context type. configure eagerly creates the
 * caller's initializer class and installs an assisted factory that builds add-row commands from a
 * command parameter. It also binds the edit and delete commands, and binds the row-set converter
 * as a singleton, using a custom subclass when one was set. setCommandFactoryInitializer is needed
 * before configure, which binds the stored class.
 */
package ru.weldalix.metainfoadmin.client.catalog.item.impl.valuemap.toolbar.commands;

import com.google.gwt.inject.client.assistedinject.GinFactoryModuleBuilder;
import com.google.inject.Singleton;
import com.google.inject.TypeLiteral;

import ru.weldalix.common.client.utils.ClosureCommand;
import ru.weldalix.core.client.common.command.CommandFactory;
import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.core.client.inject.Gin;
import ru.weldalix.core.client.inject.ParameterizedGinModule;
import ru.weldalix.metainfoadmin.client.catalog.item.impl.valuemap.ValueMapItemContext;

/**
 * Гин-модуль для описания команд, выполняемых над объектами справочника типа VMap.
 */
public class VMapToolbarCommandGinModule<C extends ValueMapItemContext>
        extends ParameterizedGinModule<C>
{
    /**
     * @return Новый экземпляр модуля
     */
    public static <C extends ValueMapItemContext> VMapToolbarCommandGinModule<C> create(Class<C> clazz)
    {
        return new VMapToolbarCommandGinModule<C>(clazz);
    }

    /** Инициализатор команд */
    private Class<?> commandFactoryInitializer;

    /** Интерфейс конвертации данных в список ключ - значение*/
    private TypeLiteral<? extends VMapRowSetConverter<C>> vmapRowSetConverter = null;

    /**
     * Конструктор
     */
    private VMapToolbarCommandGinModule(Class<C> clazz)
    {
        super(clazz);
    }

    /**
     * Установка инициализатора команд
     */
    public VMapToolbarCommandGinModule<C> setCommandFactoryInitializer(Class<?> commandFactoryInitializer)
    {
        // Only stores the class; nothing is bound until configure runs.
        this.commandFactoryInitializer = commandFactoryInitializer;
        return this;
    }

    /**
     * Конвертация списка
     */
    public VMapToolbarCommandGinModule<C> setVMapRowSetConverter(Class<? extends VMapRowSetConverter<C>> vmapRowSetConverter)
    {
        // The class is wrapped in a TypeLiteral here so configure can pass it to the binding of
        // the generic converter type.
        this.vmapRowSetConverter = TypeLiteral.get(vmapRowSetConverter);
        return this;
    }

    /**
    * Биндинг команд и конвертера
    */
    @SuppressWarnings("deprecation")
    @Override
    protected void configure()
    {
        // An eager singleton is created when the injector starts, so the initializer's constructor
        // runs without anyone requesting it.
        bind(commandFactoryInitializer).asEagerSingleton();
       
       
        // привязка команды добавление строки
        install(new GinFactoryModuleBuilder()
                .implement(
                        ClosureCommand.class,
                        Gin.typeLiteral(VMapAddRowCommand.class, clazz))
                .build(Gin.typeLiteralWithOwner(
                        CommandFactory.class,
                        CommandFactory.CommandProvider.class,
                        Gin.type(VMapAddRowCommand.class, clazz),
                        Gin.type(CommandParam.class, clazz,
                                Gin.type(Void.class)))));

        // редактирование строки
        bind(Gin.typeLiteral(VMapEditRowCommand.class, clazz));

        // Удаление строки 
        bind(Gin.typeLiteral(VMapDeleteRowCommand.class, clazz));

        // When no converter was set, the base class itself is bound; in both branches one instance
        // is shared for this context type.
        if (vmapRowSetConverter == null)
        {
            bind(Gin.typeLiteral(VMapRowSetConverter.class, clazz)).in(Singleton.class);
        }
        else
        {
            bind(Gin.typeLiteral(VMapRowSetConverter.class, clazz)).to(vmapRowSetConverter).in(Singleton.class);
        }
    }
}
