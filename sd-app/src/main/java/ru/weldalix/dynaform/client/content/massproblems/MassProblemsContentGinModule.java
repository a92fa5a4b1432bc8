/*
 * Configures the GIN bindings for the mass-problem content on forms. The simple presenter is bound
 * directly, and three assisted-inject factories are built: the complex content factory yields
 * AddFormMassCallFormContentPresenter, and the factories for the mass and regular list parts yield
 * ListsPartPresenter for their part types. Each part type gets an apply handler that does nothing,
 * bound as a singleton, and the list part modifier is bound to FormListsPartPresenterModifier.
 */
package ru.weldalix.dynaform.client.content.massproblems;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.gwt.inject.client.assistedinject.GinFactoryModuleBuilder;
import com.google.inject.Singleton;
import com.google.inject.TypeLiteral;

import ru.weldalix.dynaform.client.actioncommand.FormContext;
import ru.weldalix.dynaform.client.toolbar.single.openmass.form.MassCallFormGinModule;
import ru.weldalix.dynaform.client.toolbar.single.openmass.form.MassCallListsPresenter;
import ru.weldalix.dynaform.client.toolbar.single.openmass.form.MassCallListsPresenterFactory;
import ru.weldalix.dynaform.client.toolbar.single.openmass.form.lists.ListsPartApplyHandler;
import ru.weldalix.dynaform.client.toolbar.single.openmass.form.lists.ListsPartPresenter;
import ru.weldalix.dynaform.client.toolbar.single.openmass.form.lists.MassCallFormListsGinModule;
import ru.weldalix.dynaform.client.toolbar.single.openmass.form.mass.MassCallFormMassGinModule;
import ru.weldalix.dynaform.client.toolbar.single.openmass.form.regular.MassCallFormRegularGinModule;

public class MassProblemsContentGinModule
        extends AbstractGinModule
{
    /**
     * Базовый конфигуратор частей содержимого массового создания проблемы в форме, не показывает подпись списка.
     */
    public static class FormListsPartPresenterModifier
            extends MassCallFormListsGinModule.ListsPartPresenterModifier<FormContext>
    {
        /**
         * Returning false turns off the block title for the list parts that use this modifier.
         */
        @Override
        public boolean isBlockTitleEnabled()
        {
            return false;
        }
    }

    /**
     * TypeLiteral is used throughout because these interfaces are generic, and a plain class
     * literal cannot name a parameterized type such as MassCallListsPresenter<FormContext>.
     */
    @Override
    protected void configure()
    {
        // Bound without a scope, so each injection point, such as the field in
        // MassProblemsContentPresenter, gets its own instance.
        bind(MassProblemsSimpleContentPresenter.class);

        /*
         * контент массового создания проблем, комплексный список
         */
        install(new GinFactoryModuleBuilder()
                .implement(new TypeLiteral<MassCallListsPresenter<FormContext>>() {},
                    AddFormMassCallFormContentPresenter.class)
                .build(new TypeLiteral<MassCallListsPresenterFactory<MassCallFormGinModule.MassCallContent, FormContext>>() {})
        );

        /*
         * часть интерфейса группового создания, СД
         */
        install(new GinFactoryModuleBuilder()
                .implement(new TypeLiteral<MassCallListsPresenter<FormContext>>() {},
                    new TypeLiteral<ListsPartPresenter<MassCallFormMassGinModule.MassCallListMassPart, FormContext>>() {})
                .build(new TypeLiteral<MassCallListsPresenterFactory<MassCallFormMassGinModule.MassCallListMassPart, FormContext>>() {})
        );
        // The mass and regular parts each bind their own type argument of
        // EmptyListsPartApplyHandlerImpl. The argument only selects which part the binding serves,
        // since the handler holds no state.
        bind(new TypeLiteral<ListsPartApplyHandler<MassCallFormMassGinModule.MassCallListMassPart, FormContext>>() {})
                .to(new TypeLiteral<EmptyListsPartApplyHandlerImpl<MassCallFormMassGinModule.MassCallListMassPart>>() {})
                .in(Singleton.class);
        /*
         * часть интерфейса обычного создания ДВ, регулярный список
         */
        install(new GinFactoryModuleBuilder()
                .implement(new TypeLiteral<MassCallListsPresenter<FormContext>>() {},
                    new TypeLiteral<ListsPartPresenter<MassCallFormRegularGinModule.MassCallListRegularPart, FormContext>>() {})
                .build(new TypeLiteral<MassCallListsPresenterFactory<MassCallFormRegularGinModule.MassCallListRegularPart, FormContext>>() {})
        );

        // пустой обработчик для регулярной части
        bind(new TypeLiteral<ListsPartApplyHandler<MassCallFormRegularGinModule.MassCallListRegularPart, FormContext>>(){})
                .to(new TypeLiteral<EmptyListsPartApplyHandlerImpl<MassCallFormRegularGinModule.MassCallListRegularPart>>() {})
                .in(Singleton.class);
        // биндим настройщик частей списков.
        bind(new TypeLiteral<MassCallFormListsGinModule.ListsPartPresenterModifier<FormContext>>() {})
                .to(FormListsPartPresenterModifier.class)
                .in(Singleton.class);
    }
}
