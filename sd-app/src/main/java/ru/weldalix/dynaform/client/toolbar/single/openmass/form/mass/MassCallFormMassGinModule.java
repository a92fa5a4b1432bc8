/*
 * Wires the mass part of the mass call form, which shows two lists. The available list holds open
 * calls of the object's case that are not tied to any mass problem. The dependent list holds calls
 * whose masterMassProblem holds the current object's UUID. For each list kind, configure binds the
 * content provider, criteria provider, messages and feature constants. It then binds the part-wide
 * presenter factory, constants, apply handler and predicate factory, all as singletons.
 */
package ru.weldalix.dynaform.client.toolbar.single.openmass.form.mass;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.gwt.inject.client.assistedinject.GinFactoryModuleBuilder;
import com.google.inject.Singleton;
import com.google.inject.TypeLiteral;

import ru.weldalix.core.shared.criteria.DtoCriteria;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.filters.Filters;
import ru.weldalix.core.shared.utils.CommonUtils;
import ru.weldalix.dynaform.client.DynaContext;
import ru.weldalix.dynaform.client.toolbar.single.openmass.form.MassCallListsPresenter;
import ru.weldalix.dynaform.client.toolbar.single.openmass.form.MassCallListsPresenterFactory;
import ru.weldalix.dynaform.client.toolbar.single.openmass.form.lists.ActionEnabledPredicateAvailableCallsFactory;
import ru.weldalix.dynaform.client.toolbar.single.openmass.form.lists.ListPartConstants;
import ru.weldalix.dynaform.client.toolbar.single.openmass.form.lists.ListPartMessages;
import ru.weldalix.dynaform.client.toolbar.single.openmass.form.lists.ListPartTypeConstants;
import ru.weldalix.dynaform.client.toolbar.single.openmass.form.lists.ListsPartApplyHandler;
import ru.weldalix.dynaform.client.toolbar.single.openmass.form.lists.ListsPartApplyHandlerImpl;
import ru.weldalix.dynaform.client.toolbar.single.openmass.form.lists.ListsPartPresenter;
import ru.weldalix.dynaform.client.toolbar.single.openmass.form.lists.MassCallFormListsGinModule;

/**
 * Гин-модуль для конфигурации частей списка на форме возврата массового обращения
 *
 */
public class MassCallFormMassGinModule extends AbstractGinModule
{
    /**
     * Marker for this part; as the T argument of every binding below it keeps them apart from
     * other parts' bindings.
     */
    public interface MassCallListMassPart extends MassCallFormListsGinModule.MassCallListPart
    {
    }

    @Override
    protected void configure()
    {
        bindAvailable();
        bindDependent();
        // Assisted-inject factory: MassCallListsPresenterFactory for this part returns
        // MassCallListsPresenter instances implemented by ListsPartPresenter typed to this part,
        // so each presenter receives the part-specific bindings.
        install(new GinFactoryModuleBuilder()
                .implement(new TypeLiteral<MassCallListsPresenter<DynaContext>>() {
                },
                        new TypeLiteral<ListsPartPresenter<MassCallListMassPart, DynaContext>>() {
                        })
                        .build(new TypeLiteral<MassCallListsPresenterFactory<MassCallListMassPart, DynaContext>>() {
                        }));
        // Part-wide constants; ListPartMassConstants reports massProblem as true.
        bind(new TypeLiteral<ListPartConstants<MassCallListMassPart>>() {
        }).to(ListPartMassConstants.class).in(Singleton.class);
        // The target is a TypeLiteral because the handler implementation is generic in the part.
        bind(new TypeLiteral<ListsPartApplyHandler<MassCallListMassPart, DynaContext>>() {
        }).to(new TypeLiteral<ListsPartApplyHandlerImpl<MassCallListMassPart>>() {
        }).in(Singleton.class);
        bind(new TypeLiteral<ActionEnabledPredicateAvailableCallsFactory<MassCallListMassPart>>() {
        }).to(ActionEnabledPredicateAvailableCallsFactoryMassImpl.class).in(Singleton.class);
    }

    /**
     * Генератор критериев отбора для списка зависимых случаев
     *
     */
    public static class MassCallsDependentDtoCriteriaProvider
            extends MassCallFormListsGinModule.CallsDtoCriteriaProvider<MassCallListMassPart, MassCallFormListsGinModule.DependentMassCallListType>
    {
        /**
         * Adds one filter to the base selection and ordering: masterMassProblem equal to the
         * context object's UUID. It skips the similar-calls filters, so closed calls and calls of
         * other cases that are linked to the object are listed too.
         */
        @Override
        public DtoCriteria create(DynaContext context, String attrGroup)
        {
            DtoCriteria result = super.create(context, attrGroup);
            DtObject object = context.getObject();
            CommonUtils.assertObjectNotNull(object);
            result.addFilters(Filters.eq("masterMassProblem", object.getUUID()));
            return result;
        }

    }

    /**
     * Binds the four pieces of the available list. The content provider is bound untargeted, so
     * its criteria and constants fields resolve through the bindings here. Its cell factory
     * resolves through the AvailableMassCallListType binding in the lists module.
     */
    private void bindAvailable()
    {
        bind(new TypeLiteral<MassCallFormListsGinModule.CallsContentProvider<MassCallListMassPart, MassCallFormListsGinModule.AvailableMassCallListType>>() {
        }).in(Singleton.class);
        // Criteria chain for this list: base selection and ordering, then the similar-calls
        // filters, then the two mass filters.
        bind(new TypeLiteral<MassCallFormListsGinModule.CallsDtoCriteriaProvider<MassCallListMassPart, MassCallFormListsGinModule.AvailableMassCallListType>>() {
        })
                .to(MassCallsAvailableDtoCriteriaProvider.class).in(Singleton.class);
        bind(new TypeLiteral<ListPartMessages<MassCallListMassPart, MassCallFormListsGinModule.AvailableMassCallListType>>() {
        })
                .to(ListPartMassAvailableMessages.class).in(Singleton.class);
        bind(new TypeLiteral<ListPartTypeConstants<MassCallListMassPart, MassCallFormListsGinModule.AvailableMassCallListType>>() {
        })
                .to(ListPartMassAvailableConstants.class).in(Singleton.class);
    }

    /**
     * The same four bindings, for the dependent list kind.
     */
    private void bindDependent()
    {
        bind(new TypeLiteral<MassCallFormListsGinModule.CallsContentProvider<MassCallListMassPart, MassCallFormListsGinModule.DependentMassCallListType>>() {
        }).in(Singleton.class);
        bind(new TypeLiteral<MassCallFormListsGinModule.CallsDtoCriteriaProvider<MassCallListMassPart, MassCallFormListsGinModule.DependentMassCallListType>>() {
        })
                .to(MassCallsDependentDtoCriteriaProvider.class).in(Singleton.class);
        bind(new TypeLiteral<ListPartMessages<MassCallListMassPart, MassCallFormListsGinModule.DependentMassCallListType>>() {
        })
                .to(ListPartMassDependentMessages.class).in(Singleton.class);
        bind(new TypeLiteral<ListPartTypeConstants<MassCallListMassPart, MassCallFormListsGinModule.DependentMassCallListType>>() {
        })
                .to(ListPartMassDependentConstants.class).in(Singleton.class);
    }

    /**
     * Генератор критериев отбора для списка доступных случаев
     *
     */
    public static class MassCallsAvailableDtoCriteriaProvider
            extends MassCallFormListsGinModule.SimilarCallsDtoCriteriaProvider<MassCallListMassPart, MassCallFormListsGinModule.AvailableMassCallListType>
    {
        /**
         * Keeps open calls of the same case that are neither mass problems nor linked to one. When
         * the context object has no case, the inherited empty-result flag empties the list despite
         * these filters.
         */
        @Override
        public DtoCriteria create(DynaContext context, String attrGroup)
        {
            DtoCriteria result = super.create(context, attrGroup);
            // Только случаи, которые не являются массовыми проблемами, и не привязаны к массовым
            // проблемам
            result.addFilters(Filters.eq("masterMassProblem", null));
            result.addFilters(Filters.eq("massProblem", false));
            return result;
        }
    }
}
