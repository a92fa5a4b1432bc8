/*
 * Wires dependency injection for the escalation scheme add and edit forms. configure binds the
 * after-bind handler as a singleton, then runs configureAddForm and configureEditForm, then makes
 * the timer-refresh and target-objects delegates singletons. Each form setup installs four things:
 * a factory that builds the form from an EventBus, a singleton messages binding, a factory for the
 * apply callback, and the property controller and parameter descriptor factories. The two setups
 * use the same generic interfaces and differ only in the type argument, ObjectFormAdd or
 * ObjectFormEdit, so the injector tells add bindings from edit bindings by that argument alone.
 */
package ru.weldalix.metainfoadmin.client.escalation.schemes.forms;

import com.google.gwt.event.shared.EventBus;
import com.google.gwt.inject.client.AbstractGinModule;
import com.google.gwt.inject.client.assistedinject.GinFactoryModuleBuilder;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.inject.Singleton;
import com.google.inject.TypeLiteral;

import ru.weldalix.core.client.inject.Gin;
import ru.weldalix.core.client.widgets.properties.container.ObjectFormAdd;
import ru.weldalix.core.client.widgets.properties.container.ObjectFormEdit;
import ru.weldalix.core.client.widgets.properties.container.elements.PropertyControllerGinModule;
import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.core.shared.escalation.EscalationScheme;

/**
 * Модуль зависимостей для функциональности экранных форм шаблонов
 */
public class EscalationSchemesFormsGinModule extends AbstractGinModule
{
    /**
     * Коды всех полей экранной формы шаблона
     */
    public interface EscalationSchemeFormPropertyCode
    {
        /**
         * Each constant is the string code of one form field; TIMER holds "targetTimer", so a
         * constant's name does not always match its value.
         */
        String TITLE = "title";
        String DESCRIPTION = "description";
        String TARGET_OBJECTS = "targetObjects";
        String TIMER = "targetTimer";
        String STATE = "state";
        String CODE = "code";
    }

    @Override
    protected void configure()
    {
        // Слушатель события после байдинга
        install(Gin.bindSingleton(new TypeLiteral<EscalationSchemePropertyContainerAfterBindHandler>()
        {//
        }, new TypeLiteral<EscalationSchemePropertyContainerAfterBindHandlerImpl>()
        {//
        }));

        // The add and edit setups bind different parameterizations of the same interfaces, so
        // their order does not matter and neither overrides the other.
        configureAddForm();
        configureEditForm();

        // Bound as singletons, so every class built by this injector that asks for one of these
        // delegates gets the same shared instance.
        bind(EscalationSchemeTargetTimerRefreshDelegateImpl.class).in(Singleton.class);
        bind(EscalationSchemeTargetObjectsVCHDelegateImpl.class).in(Singleton.class);
    }

    /**
     * Задает модуль для создания формы создания шаблона
     */
    private void configureAddForm()
    {
        // Фабрика, которая создает форму добавления
        install(new GinFactoryModuleBuilder() //
                .implement(AddEscalationSchemeForm.class, AddEscalationSchemeForm.class) //
                .build(new TypeLiteral<EscalationSchemeFormFactory<AddEscalationSchemeForm>>()
                {//
                }));
        // A class that injects EscalationSchemeFormMessages<ObjectFormAdd> gets the one shared
        // AddEscalationSchemeFormMessages instance.
        bind(new TypeLiteral<EscalationSchemeFormMessages<ObjectFormAdd>>()
        {//
        }).to(AddEscalationSchemeFormMessages.class).in(Singleton.class);

        // Фабрика, создающая коллбэки для действий с формой
        install(new GinFactoryModuleBuilder().implement(new TypeLiteral<AsyncCallback<SimpleResult<EscalationScheme>>>()
        {
        }, AddEscalationSchemeFormApplyCallback.class).build(new TypeLiteral<EscalationSchemesFormsGinjector.EscalationSchemeFormCallbackFactory<ObjectFormAdd>>()
        {
        }));

        // Биндинги для EscalationSchemeFormPropertyController, EscalationSchemeFormPropertyParameterDescriptor
        install(PropertyControllerGinModule.create(EscalationScheme.class, ObjectFormAdd.class) //
                .setPropertyControllerFactory(new TypeLiteral<EscalationSchemeFormPropertyControllerFactoryImpl<ObjectFormAdd>>()
                {//
                }) //
                .setPropertyParametersDescriptorFactory(
                        new TypeLiteral<EscalationSchemeFormPropertyParametersDescriptorFactoryImpl<ObjectFormAdd>>()
                        {//
                        }));
    }

    /**
     * Задает модуль для создания формы редактирования шаблона
     */
    private void configureEditForm()
    {
        // Фабрика, которая создает форму редактирования
        install(new GinFactoryModuleBuilder() //
                .implement(EditEscalationSchemeForm.class, EditEscalationSchemeForm.class) //
                .build(new TypeLiteral<EscalationSchemeFormFactory<EditEscalationSchemeForm>>()
                {//
                }));
        // The edit counterpart of the add binding: EscalationSchemeFormMessages<ObjectFormEdit>
        // resolves to a single shared EditEscalationSchemeFormMessages instance.
        bind(new TypeLiteral<EscalationSchemeFormMessages<ObjectFormEdit>>()
        {
        }).to(EditEscalationSchemeFormMessages.class).in(Singleton.class);

        // Фабрика, создающая коллбэки для действий с формой
        install(new GinFactoryModuleBuilder().implement(new TypeLiteral<AsyncCallback<SimpleResult<EscalationScheme>>>()
        {
        }, EditEscalationSchemeFormApplyCallback.class).build(new TypeLiteral<EscalationSchemesFormsGinjector.EscalationSchemeFormCallbackFactory<ObjectFormEdit>>()
        {
        }));

        // Биндинги для EscalationSchemeFormPropertyController, EscalationSchemeFormPropertyParameterDescriptor
        install(PropertyControllerGinModule.create(EscalationScheme.class, ObjectFormEdit.class) //
                .setPropertyControllerFactory(new TypeLiteral<EscalationSchemeFormPropertyControllerFactoryImpl<ObjectFormEdit>>()
                {
                }) //
                .setPropertyParametersDescriptorFactory(
                        new TypeLiteral<EscalationSchemeFormPropertyParametersDescriptorFactoryImpl<ObjectFormEdit>>()
                        {
                        })

        );
    }

    /**
     * Assisted-inject factory whose implementation Gin generates: create passes the given EventBus
     * as the assisted argument and injects everything else. T is AddEscalationSchemeForm or
     * EditEscalationSchemeForm, as set by the two factory installs above, and each call returns a
     * new form.
     */
    public interface EscalationSchemeFormFactory<T extends EscalationSchemeForm<?>>
    {
        public T create(EventBus eventBus);
    }
}
