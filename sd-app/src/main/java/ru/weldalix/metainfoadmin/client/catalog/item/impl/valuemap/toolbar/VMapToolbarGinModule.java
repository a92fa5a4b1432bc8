/*
 * Gin configuration for the value-map toolbar of one context type. It installs the nested command
 * module and binds the image factory, the button description provider, and the assisted factory
 * that creates button providers. Callers create it with create, and can set a custom description
 * provider or adjust the command module through forCommands. Both must happen before configure
 * runs, because configure reads these settings.
 */
package ru.weldalix.metainfoadmin.client.catalog.item.impl.valuemap.toolbar;

import com.google.gwt.inject.client.assistedinject.GinFactoryModuleBuilder;

import javax.inject.Singleton;

import ru.weldalix.core.client.content.toolbar.display.factories.MultiImageFactory;
import ru.weldalix.core.client.content.toolbar.display.factories.MultiImageFactoryImpl;
import ru.weldalix.core.client.inject.Gin;
import ru.weldalix.core.client.inject.ParameterizedGinModule;
import ru.weldalix.metainfoadmin.client.catalog.item.impl.valuemap.ValueMapItemContext;
import ru.weldalix.metainfoadmin.client.catalog.item.impl.valuemap.toolbar.commands.VMapToolbarCommandGinModule;

/**
 * Биндинг для VMapToolbarGinModule
 */
public class VMapToolbarGinModule<C extends ValueMapItemContext>
        extends ParameterizedGinModule<C>
{
    /** Конфигурация биндинга для команд. */
    private final VMapToolbarCommandGinModule<C> commandModule;

    /**
     * @return Новый экземпляр модуля
     */
    public static <C extends ValueMapItemContext> VMapToolbarGinModule<C> create(Class<C> clazz)
    {
        return new VMapToolbarGinModule<C>(clazz);
    }

    /**
     * When null, configure binds the base description provider class itself; otherwise the given
     * subclass is bound in its place.
     */
    private Class<? extends VMapItemContentButtonDescProvider<C>> contentButtonDescProvider = null;
    
    /**
     * Конструктор
     */
    private VMapToolbarGinModule(Class<C> clazz)
    {
        super(clazz);
        // The command module is created here with the same context class, so forCommands always
        // returns this one instance, which configure later installs.
        commandModule = VMapToolbarCommandGinModule.<C>create(clazz);
    }

    /**
     * Настройка команд
     */
    public VMapToolbarCommandGinModule<C> forCommands()
    {
        return commandModule;
    }
    
    /**
     *  Установка провайдера для компонадт дисплея
     */
    public VMapToolbarGinModule<C> setContentButtonDescProvider(Class<? extends VMapItemContentButtonDescProvider<C>> contentButtonDescProvider)
    {
        this.contentButtonDescProvider = contentButtonDescProvider;
        // Returns this so setup calls can be chained.
        return this;
    }

    /** {@inheritDoc} */
    @Override
    protected void configure()
    {
        install(commandModule);
        
        //Имадж
        bind(Gin.typeLiteral(MultiImageFactory.class, clazz)).to(Gin.typeLiteral(MultiImageFactoryImpl.class, clazz));


        if (contentButtonDescProvider == null)
        {
            // Both branches bind in singleton scope, so consumers of this context type share one
            // description provider.
            bind(Gin.typeLiteral(VMapItemContentButtonDescProvider.class, clazz)).in(Singleton.class);
        }
        else
        {
            bind(Gin.typeLiteral(VMapItemContentButtonDescProvider.class, clazz)).to(contentButtonDescProvider).in(Singleton.class);
        }

        // The assisted factory builds VMapItemContentButtonProviderImpl, filling its assisted
        // context and toolbar from the arguments passed to create.
        install(new GinFactoryModuleBuilder().implement(Gin.typeLiteral(VMapItemContentButtonProvider.class, clazz),
                Gin.typeLiteral(VMapItemContentButtonProviderImpl.class, clazz)).build(
                Gin.typeLiteral(VMapItemContentButtonProviderFactory.class, clazz)));
    }
}
