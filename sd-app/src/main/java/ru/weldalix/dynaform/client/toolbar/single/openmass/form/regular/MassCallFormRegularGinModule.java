/*
 * Wires the regular variant of the mass-call form into Gin, with every generic binding keyed by
 * the MassCallListRegularPart marker. configure binds the available and dependent lists, each with
 * a content provider, criteria provider, messages and feature constants. It then adds a presenter
 * factory and the bindings the two lists share. The criteria providers narrow their superclass
 * criteria around the context object's masterMassProblem: the available list leaves that master
 * out, and the dependent list matches only its UUID.
 */
package ru.weldalix.dynaform.client.toolbar.single.openmass.form.regular;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.gwt.inject.client.assistedinject.GinFactoryModuleBuilder;
import com.google.inject.Singleton;
import com.google.inject.TypeLiteral;

import ru.weldalix.core.shared.criteria.DtoCriteria;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.filters.Filters;
import ru.weldalix.core.shared.filters.IObjectFilter;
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

public class MassCallFormRegularGinModule extends AbstractGinModule
{
    public static class RegularCallsAvailableDtoCriteriaProvider
    extends
    MassCallFormListsGinModule.SimilarCallsDtoCriteriaProvider<MassCallListRegularPart, MassCallFormListsGinModule.AvailableMassCallListType>
    {
        @Override
        public DtoCriteria create(final DynaContext context, final String attrGroup)
        {
            // Starts from the superclass criteria, and each addFilters call below narrows it
            // further, so an item must pass every filter.
            DtoCriteria result = super.create(context, attrGroup);
            result.addFilters(new IObjectFilter[] { Filters.eq("massProblem", Boolean.valueOf(true)) });
            DtObject object = context.getObject();
            CommonUtils.assertObjectNotNull(object);
            // Leaves out items that match the workflow-profile disconnect-state filter built from
            // the context object's metaclass.
            result.addFilters(new IObjectFilter[] { Filters.not(Filters.wfProfileDisconnectState(object.getMetaClass())) });
            // If the context object's master has UUID A, item A is left out; with no master this
            // filter is skipped.
            if (object.getProperty("masterMassProblem") != null)
            {
                result.addFilters(new IObjectFilter[] { Filters.not(Filters.eq("UUID", ((DtObject) object.getProperty("masterMassProblem")).getUUID())) });
            }
            return result;
        }
    }

    public static class RegularCallsDependentDtoCriteriaProvider
    extends
    MassCallFormListsGinModule.CallsDtoCriteriaProvider<MassCallListRegularPart, MassCallFormListsGinModule.DependentMassCallListType>
    {
        @Override
        public DtoCriteria create(final DynaContext context, final String attrGroup)
        {
            // Starts from the superclass criteria and adds a single UUID equality filter against
            // the context object's masterMassProblem.
            DtoCriteria result = super.create(context, attrGroup);
            DtObject object = context.getObject();
            CommonUtils.assertObjectNotNull(object);
            // The property is cast to DtObject. When it is absent the filter is still added, using
            // the fallback from getMasterMassProblemUUID.
            result.addFilters(new IObjectFilter[] { Filters.eq("UUID", getMasterMassProblemUUID((DtObject)object.getProperty("masterMassProblem"))) });
            return result;
        }

        /**
         * Returns the master's UUID, or an empty string instead of null when there is no master.
         */
        private String getMasterMassProblemUUID(DtObject masterMassProblem)
        {
            if (masterMassProblem == null)
            {
                return "";
            }

            return masterMassProblem.getUUID();
        }
    }

    /**
     * Marker used as a type argument so the generic bindings in this module are keyed to the
     * regular part.
     */
    public interface MassCallListRegularPart extends MassCallFormListsGinModule.MassCallListPart
    {
    }

    @SuppressWarnings("serial")
    @Override
    protected void configure()
    {
        // Registers the bindings for each list. Gin resolves bindings after configure finishes, so
        // their order here does not matter.
        bindAvailable();
        bindDependent();
        // The MassCallListsPresenterFactory method that returns
        // MassCallListsPresenter<DynaContext> builds a ListsPartPresenter for the regular part,
        // taking its parameters as assisted values.
        install(new GinFactoryModuleBuilder()
                .implement(
                        new TypeLiteral<MassCallListsPresenter<DynaContext>>()
                        {
                        },
                        new TypeLiteral<ListsPartPresenter<MassCallListRegularPart, DynaContext>>()
                        {
                        })
                .build(new TypeLiteral<MassCallListsPresenterFactory<MassCallListRegularPart, DynaContext>>()
                {
                }));

        // Untargetted binding: Gin builds ListPartConstants for the regular part itself and shares
        // one instance.
        bind(new TypeLiteral<ListPartConstants<MassCallListRegularPart>>()
        {
        }).in(Singleton.class);
        bind(
                new TypeLiteral<ListsPartApplyHandler<MassCallListRegularPart, DynaContext>>()
                {
                })
            .to(new TypeLiteral<ListsPartApplyHandlerImpl<MassCallListRegularPart>>()
            {
            })
            .in(Singleton.class);
        // The factory is a singleton but keeps no state, so each create call still yields a
        // predicate with its own object count.
        bind(
                new TypeLiteral<ActionEnabledPredicateAvailableCallsFactory<MassCallListRegularPart>>()
                {
                })
            .to(ActionEnabledPredicateAvailableCallsFactoryRegularImpl.class)
            .in(Singleton.class);
    }

    @SuppressWarnings("serial")
    private void bindAvailable()
    {
        // Content provider for the available list, bound to itself as a singleton.
        bind(
                new TypeLiteral<MassCallFormListsGinModule.CallsContentProvider<MassCallListRegularPart, MassCallFormListsGinModule.AvailableMassCallListType>>()
                {
                })
            .in(Singleton.class);
        // Sends the available list's criteria through the provider that leaves the master out.
        bind(
                new TypeLiteral<MassCallFormListsGinModule.CallsDtoCriteriaProvider<MassCallListRegularPart, MassCallFormListsGinModule.AvailableMassCallListType>>()
                {
                })
            .to(RegularCallsAvailableDtoCriteriaProvider.class)
            .in(Singleton.class);
        // Gin creates this Messages interface through GWT's generator rather than a constructor.
        bind(
                new TypeLiteral<ListPartMessages<MassCallListRegularPart, MassCallFormListsGinModule.AvailableMassCallListType>>()
                {
                })
            .to(ListPartRegularAvailableMessages.class).in(Singleton.class);
        // Gives the available list selectList, paging and search as its feature codes.
        bind(
                new TypeLiteral<ListPartTypeConstants<MassCallListRegularPart, MassCallFormListsGinModule.AvailableMassCallListType>>()
                {
                })
            .to(ListPartRegularAvailableConstants.class)
            .in(Singleton.class);
    }

    @SuppressWarnings("serial")
    private void bindDependent()
    {
        bind(
                new TypeLiteral<MassCallFormListsGinModule.CallsContentProvider<MassCallListRegularPart, MassCallFormListsGinModule.DependentMassCallListType>>()
                {
                })
            .in(Singleton.class);
        // Sends the dependent list's criteria through the provider that matches only the master.
        bind(
                new TypeLiteral<MassCallFormListsGinModule.CallsDtoCriteriaProvider<MassCallListRegularPart, MassCallFormListsGinModule.DependentMassCallListType>>()
                {
                })
            .to(RegularCallsDependentDtoCriteriaProvider.class)
            .in(Singleton.class);
        bind(
                new TypeLiteral<ListPartMessages<MassCallListRegularPart, MassCallFormListsGinModule.DependentMassCallListType>>()
                {
                })
            .to(ListPartRegularDependentMessages.class).in(Singleton.class);
        // The dependent list gets an empty set of feature codes.
        bind(
                new TypeLiteral<ListPartTypeConstants<MassCallListRegularPart, MassCallFormListsGinModule.DependentMassCallListType>>()
                {
                })
            .to(ListPartRegularDependentConstants.class)
            .in(Singleton.class);
    }
}
