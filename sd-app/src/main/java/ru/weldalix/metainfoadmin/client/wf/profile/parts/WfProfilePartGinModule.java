/*
 * Reusable Gin module that configures one profile part, told apart by the marker type T. The
 * caller passes T's class and then sets the messages, property presenter and toolbar presenter
 * through chained setters. configure installs three assisted factories, each typed by T, which
 * implement Presenter with the part presenter, the given property presenter and the given toolbar
 * presenter. It also binds T's messages interface to the given implementation as a singleton. All
 * three setters must be called before Gin runs configure, because configure reads the fields as
 * they are.
 */
package ru.weldalix.metainfoadmin.client.wf.profile.parts;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.gwt.inject.client.assistedinject.GinFactoryModuleBuilder;
import com.google.inject.Singleton;
import com.google.inject.TypeLiteral;

import ru.weldalix.core.client.ContextPresenter;
import ru.weldalix.core.client.content.toolbar.display.buttons.ButtonToolBarDisplay;
import ru.weldalix.core.client.inject.Gin;
import ru.weldalix.core.client.mvp.Presenter;
import ru.weldalix.metainfoadmin.client.wf.profile.WfProfileContext;

public class WfProfilePartGinModule<T extends WfProfilePart> extends AbstractGinModule
{
    /**
     * The runtime class is kept because T is erased. It builds keys such as
     * WfProfilePartPresenterFactory<WfProfilePartAttrs>, so several installed part modules do not
     * collide.
     */
    private final Class<T> clazz;
    private TypeLiteral<? extends WfProfilePartMessages<T>> messages;
    private TypeLiteral<? extends ContextPresenter<WfProfileContext, ?>> propertyPresenter;
    private TypeLiteral<? extends ContextPresenter<WfProfileContext, ButtonToolBarDisplay>> toolBarPresenter;

    /**
     * Конструктор
     * 
     * @param clazz Класс родительского элемента
     */
    public WfProfilePartGinModule(Class<T> clazz)
    {
        this.clazz = clazz;
    }

    /**
     * Установить сообщения
     * 
     * @param partMessages Сообщения
     * @return Текущий объект
     */
    public WfProfilePartGinModule<T> setMessages(Class<? extends WfProfilePartMessages<T>> partMessages)
    {
        this.messages = TypeLiteral.get(partMessages);
        return this;
    }

    /**
     * Установить презентер свойств
     * 
     * @param presenter Класс презентера свойств
     * @return Текущий объект
     */
    public WfProfilePartGinModule<T> setPropertyPresenter(Class<? extends ContextPresenter<WfProfileContext, ?>> presenter)
    {
        this.propertyPresenter = TypeLiteral.get(presenter);
        return this;
    }

    /**
     * Установить презентер кнопок
     * 
     * @param presenter Класс презентера кнопок
     * @return Текущий объект
     */
    public WfProfilePartGinModule<T> setToolBarPresenter(Class<? extends ContextPresenter<WfProfileContext, ButtonToolBarDisplay>> presenter)
    {
        this.toolBarPresenter = TypeLiteral.get(presenter);
        return this;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void configure()
    {
        // The generic part presenter, parameterized by T, is the implementation behind the part's
        // presenter factory.
        install(new GinFactoryModuleBuilder().implement(Presenter.class,
                Gin.<WfProfilePartPresenter<T>> parameterizedTypeLiteral(WfProfilePartPresenter.class,
                        clazz)).build(Gin.parameterizedTypeLiteral(
                                WfProfilePartPresenterFactory.class, clazz)));
        // The property presenter class given to setPropertyPresenter backs this part's property
        // factory.
        install(new GinFactoryModuleBuilder().implement(Presenter.class, propertyPresenter).build(
                Gin.parameterizedTypeLiteral(WfProfilePartPropertyPresenterFactory.class, clazz)));
        install(new GinFactoryModuleBuilder().implement(Presenter.class, toolBarPresenter).build(
                Gin.parameterizedTypeLiteral(WfProfilePartToolBarPresenterFactory.class, clazz)));
        // There is one messages instance per part type, shared by every presenter of that part.
        bind(Gin.parameterizedTypeLiteral(WfProfilePartMessages.class, clazz)).to(messages).in(Singleton.class);
    }
}
