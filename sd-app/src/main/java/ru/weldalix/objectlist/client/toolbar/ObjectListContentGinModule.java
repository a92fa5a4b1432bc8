package ru.weldalix.objectlist.client.toolbar;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.inject.Singleton;
import com.google.inject.TypeLiteral;

import java.lang.reflect.Type;

import ru.weldalix.core.client.content.factory.ContentFactoryInner;
import ru.weldalix.core.client.content.factory.DefaultContentFactory;
import ru.weldalix.core.client.inject.Gin;
import ru.weldalix.metainfo.shared.ui.Content;
import ru.weldalix.objectlist.client.ObjectListContext;

/**
 * Базовый модуль для объявления связки между типом элемента и DefaultContentFactory<br>
 * Используется в самом дефолтном реформате для всех элементов секции {@link ObjectListBase#getToolbarItems()}<br>
 * или дочернего для него <br>
 * <br>
 * Более расширенный аналог: {@link ContentGinModule}
 * 
 * @param <T> тип элемента
 * @param <R> контекст, необходимый для DefaultContentFactory
 */
public class ObjectListContentGinModule<T extends Content, R extends ObjectListContext>
        extends AbstractGinModule
{           
    /**
     * Класс элемента (сырой), который используется для передачи в DefaultContentFactory<br>
     * По нему ищется презентер для отображения
     */
    protected final Class<T> clazzRaw;

    /**
     * Класс элемента, который используется для передачи в DefaultContentFactory<br>
     * По нему ищется презентер для отображения
     */
    protected final Type clazz;
    
    /**
     * Контекст, который передается в презентер
     */
    private final Type context;

    /**
     * Type on class extends {@link DefaultContentFactory} for type<br>
     * It is required when you did not register the bindings or registered bindings in another package<br>
     * (e.g., home). In this case, get a link to DefaultContentFactory in the module<br>
     * {@link ContentGinModule} will be impossible
     */
    private TypeLiteral<? extends ContentFactoryInner<T, R>> factory;

    /**
     * Создание экземпляра
     * 
     * @param clazz класс элемента
     * @return объект
     */
    public static <T extends Content, R extends ObjectListContext> ObjectListContentGinModule<T, R> create(
            Class<T> clazz, Class<R> context)
    {
        // The default factory is DefaultContentFactory parameterized by the element and context
        // types; setFactory replaces it.
        return new ObjectListContentGinModule<T, R>(clazz, context);
    }

    /**
     * Создание экземпляра
     * 
     * @param clazz класс элемента
     */
    public ObjectListContentGinModule(Class<T> clazz, Class<R> context)
    {
        this.clazzRaw = clazz;
        // Gin.type keeps the class as a Type so it can parameterize the generic factory bindings
        // below.
        this.clazz = Gin.type(clazz);
        this.context = Gin.type(context);
        // The default factory is set eagerly so configure works even if setFactory is never
        // called.
        factory = Gin.typeLiteral(DefaultContentFactory.class, this.clazz, this.context);
    }

    /**
     * use if you need custom {@link DefaultContentFactory}
     * 
     * @param factory
     * @return ContentGinModel
     */
    public ObjectListContentGinModule<T, R> setFactory(TypeLiteral<? extends ContentFactoryInner<T, R>> factory)
    {
        // Must be called before configure runs, since only the factory held at that moment gets
        // bound. Returns this so calls can be chained.
        this.factory = factory;
        return this;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void configure()
    {     
        // One singleton factory per (element type, context) pair; binding the same pair in two
        // modules is a duplicate binding.
        bind(Gin.typeLiteral(ContentFactoryInner.class, clazz, context))
                .to(factory)
                .in(Singleton.class);
    }
}
