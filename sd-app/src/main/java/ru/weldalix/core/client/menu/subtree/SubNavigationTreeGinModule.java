/*
 * Gin module that binds the content factory and the concrete sub-tree presenter for one SubNTree
 * marker type, so that each sub-tree can get its own bindings. It is configured fluently through
 * create and the setters before configure runs.
 */
package ru.weldalix.core.client.menu.subtree;

import com.google.inject.Singleton;
import com.google.inject.TypeLiteral;

import ru.weldalix.core.client.inject.Gin;
import ru.weldalix.core.client.inject.ParameterizedGinModule;

public class SubNavigationTreeGinModule<T extends SubNTree> extends ParameterizedGinModule<T>
{
    public static <T extends SubNTree> SubNavigationTreeGinModule<T> create (Class<T> clazz)
    {
        return new SubNavigationTreeGinModule<T>(clazz);
    }

    /**
     * Defaults to SubNavigationTreeContentFactoryImpl parameterized with the marker type;
     * configure binds it as a singleton.
     */
    private TypeLiteral<? extends SubNavigationTreeContentFactory<T>> contentFactory;
    /**
     * Has no default, so it stays null unless setPresenter is called before configure.
     */
    private Class<? extends SubNavigationTreePresenter<T>> presenter;
    
    private SubNavigationTreeGinModule (Class<T> clazz)
    {
        super(clazz);
        this.contentFactory = Gin.typeLiteral(SubNavigationTreeContentFactoryImpl.class, Gin.type(clazz));
    }
    
    @SuppressWarnings("unchecked")
    public SubNavigationTreeGinModule<T> setContentFactory(Class<? extends SubNavigationTreeContentFactory<T>> contentFactory)
    {
        // Wraps the raw class as a TypeLiteral; the cast is unchecked, so the class must really
        // implement the factory for T.
        this.contentFactory = (TypeLiteral<? extends SubNavigationTreeContentFactory<T>>)TypeLiteral.get(contentFactory);
        return this;
    }
    
    public SubNavigationTreeGinModule<T> setContentFactory(TypeLiteral<? extends SubNavigationTreeContentFactory<T>> contentFactory)
    {
        this.contentFactory = contentFactory;
        return this;
    }
    
    public SubNavigationTreeGinModule<T> setPresenter(Class<? extends SubNavigationTreePresenter<T>> presenter)
    {
        this.presenter = presenter;
        return this;
    }
    
    @SuppressWarnings("unchecked")
    @Override
    protected void configure()
    {
        bind(Gin.typeLiteral(SubNavigationTreeContentFactory.class, clazz)).to(contentFactory).in(Singleton.class);
        bindConcrete(SubNavigationTreePresenter.class, presenter);
    }
}
