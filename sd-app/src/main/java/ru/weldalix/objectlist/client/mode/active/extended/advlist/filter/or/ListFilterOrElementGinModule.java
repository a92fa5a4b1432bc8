/*
 * Configures dependency injection for the OR-filter element editor. It installs the presentation
 * bindings, supplies one shared map from string codes to value-controller providers, and registers
 * four parameterized controller types. The nested provider builds that map from injected
 * providers, one for each controller and presentation-info combination. The map is bound in
 * singleton scope, so its get() runs once per injector and every consumer shares the result.
 * Because the map stores providers rather than controllers, a controller is created only when a
 * caller invokes get() on an entry.
 */
package ru.weldalix.objectlist.client.mode.active.extended.advlist.filter.or;

import com.google.common.collect.Maps;
import com.google.gwt.inject.client.AbstractGinModule;
import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.Singleton;
import com.google.inject.TypeLiteral;

import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

import ru.weldalix.common.shared.utils.DateTimeInterval;
import ru.weldalix.common.shared.utils.Hyperlink;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.timer.BackTimerDto;
import ru.weldalix.core.shared.timer.TimerDto;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.filter.or.presentation.ListFilterOrPresentationGinModule;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.filter.or.presentation.ListFilterOrPresentationInfoAggregateImpl;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.filter.or.presentation.ListFilterOrPresentationInfoBooleanImpl;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.filter.or.presentation.ListFilterOrPresentationInfoCaseImpl;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.filter.or.presentation.ListFilterOrPresentationInfoCollectionDtObjectImpl;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.filter.or.presentation.ListFilterOrPresentationInfoDateFromToImpl;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.filter.or.presentation.ListFilterOrPresentationInfoDateLastNImpl;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.filter.or.presentation.ListFilterOrPresentationInfoDefaultImpl;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.filter.or.presentation.ListFilterOrPresentationInfoHyperlinkImpl;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.filter.or.presentation.ListFilterOrPresentationInfoObjectImpl;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.filter.or.presentation.ListFilterOrPresentationInfoStateImpl;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.filter.or.presentation.ListFilterOrPresentationInfoTimerImpl;

/**
 * GIN-модуль для инъекции {@link ListFilterOrElementPresenter}.
 */
public class ListFilterOrElementGinModule extends AbstractGinModule
{
    /**
     * Провайдер для {@link Map}.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static class ListFilterOrElementValueControllerMapProvider
            implements Provider<Map<String, Provider<? extends ListFilterOrElementValueController<?, ?>>>>
    {
        // Each injected field is a provider for one parameterization of the controller; the fields
        // differ in value types and in the presentation info class, and get() refers only to these
        // fields.
        @Inject
        private Provider<ListFilterOrElementValueControllerImpl<String, String, ListFilterOrPresentationInfoDefaultImpl<String, String>>> stringImpl;
        @Inject
        private Provider<ListFilterOrElementValueControllerImpl<Long, Long, ListFilterOrPresentationInfoDefaultImpl<Long, Long>>> integerImpl;
        @Inject
        private Provider<ListFilterOrElementValueControllerImpl<Double, Double, ListFilterOrPresentationInfoDefaultImpl<Double, Double>>> doubleImpl;
        @Inject
        private Provider<ListFilterOrElementValueControllerImpl<Boolean, Boolean, ListFilterOrPresentationInfoBooleanImpl>> booleanImpl;
        // Three fields carry DtObject values: dtoImpl with the object presentation, aggregateImpl
        // with the aggregate presentation and dtObjectDefaultImpl with the default one, and the
        // map chooses among them by code.
        @Inject
        private Provider<ListFilterOrElementValueControllerImpl<DtObject, DtObject, ListFilterOrPresentationInfoObjectImpl>> dtoImpl;
        @Inject
        private Provider<ListFilterOrElementValueControllerImpl<Collection<DtObject>, Collection<DtObject>, ListFilterOrPresentationInfoCollectionDtObjectImpl>> dtoCollectionImpl;
        @Inject
        private Provider<ListFilterOrElementValueControllerImpl<Hyperlink, Hyperlink, ListFilterOrPresentationInfoHyperlinkImpl>> hyperlinkImpl;
        // The interval and class-list fields reuse the generic default presentation, parameterized
        // by their own value types.
        @Inject
        private Provider<ListFilterOrElementValueControllerImpl<DateTimeInterval, DateTimeInterval, ListFilterOrPresentationInfoDefaultImpl<DateTimeInterval, DateTimeInterval>>> dtiImpl;
        @Inject
        private Provider<ListFilterOrElementValueControllerImpl<List<ClassFqn>, List<ClassFqn>, ListFilterOrPresentationInfoDefaultImpl<List<ClassFqn>, List<ClassFqn>>>> fqnListImpl;
        @Inject
        private Provider<ListFilterOrElementValueControllerImpl<String, String, ListFilterOrPresentationInfoStateImpl>> stateImpl;
        @Inject
        private Provider<ListFilterOrElementValueControllerImpl<ClassFqn, ClassFqn, ListFilterOrPresentationInfoCaseImpl>> metaClassImpl;
        @Inject
        private Provider<ListFilterOrElementValueControllerImpl<DtObject, DtObject, ListFilterOrPresentationInfoAggregateImpl>> aggregateImpl;
        // Timer and back timer share the timer presentation class, each parameterized by its own
        // DTO type.
        @Inject
        private Provider<ListFilterOrElementValueControllerImpl<TimerDto, TimerDto, ListFilterOrPresentationInfoTimerImpl<TimerDto>>> timerImpl;
        @Inject
        private Provider<ListFilterOrElementValueControllerImpl<BackTimerDto, BackTimerDto, ListFilterOrPresentationInfoTimerImpl<BackTimerDto>>> backTimerImpl;
        @Inject
        private Provider<ListFilterOrElementValueControllerImpl<DtObject, DtObject, ListFilterOrPresentationInfoDefaultImpl<DtObject, DtObject>>> dtObjectDefaultImpl;

        /**
         * {@inheritDoc}
         */
        @Override
        public Map<String, Provider<? extends ListFilterOrElementValueController<?, ?>>> get()
        {
            // A fresh HashMap is filled on every call, which happens once under the singleton
            // scope set in configure; a code absent from the map yields null from Map.get, so only
            // the codes listed here resolve to a provider.
            Map<String, Provider<? extends ListFilterOrElementValueController<?, ?>>> result = Maps.newHashMap();
            // Several codes share one provider: string, text, license and systemState all map to
            // stringImpl, so they get the same controller type.
            result.put("string", this.stringImpl);
            result.put("text", this.stringImpl);
            result.put("integer", this.integerImpl);
            result.put("double", this.doubleImpl);
            // The bool and file codes both use the boolean controller.
            result.put("bool", this.booleanImpl);
            // The object and catalogItem codes use the DtObject controller with the object
            // presentation.
            result.put("object", this.dtoImpl);
            result.put("catalogItem", this.dtoImpl);
            // The boLinks, catalogItemSet and backBOLinks codes all edit a collection of DtObject
            // values with one controller type.
            result.put("boLinks", this.dtoCollectionImpl);
            result.put("catalogItemSet", this.dtoCollectionImpl);
            result.put("backBOLinks", this.dtoCollectionImpl);
            result.put("hyperlink", this.hyperlinkImpl);
            result.put("dtInterval", this.dtiImpl);
            result.put("file", this.booleanImpl);
            result.put("caseList", this.fqnListImpl);
            result.put("state", this.stateImpl);
            result.put("metaClass", this.metaClassImpl);
            result.put("license", this.stringImpl);
            // The aggregate and responsible codes share the aggregate controller.
            result.put("aggregate", this.aggregateImpl);
            result.put("responsible", this.aggregateImpl);
            result.put("timer", this.timerImpl);
            result.put("backTimer", this.backTimerImpl);
            // The systemObject, recordType and three eventAction codes use the DtObject controller
            // with the default presentation instead of the object presentation used by object and
            // catalogItem.
            result.put("systemObject", this.dtObjectDefaultImpl);
            result.put("systemState", this.stringImpl);
            result.put("recordType", this.dtObjectDefaultImpl);
            result.put("eventActionAction", this.dtObjectDefaultImpl);
            result.put("eventActionEvent", this.dtObjectDefaultImpl);
            result.put("eventActionLinkedClasses", this.dtObjectDefaultImpl);
            // All 27 keys are distinct, so no put overwrites an earlier entry.
            return result;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void configure()
    {
        // Brings the presentation module's bindings into this injector so the presentation info
        // types used by these controllers can be injected.
        this.install(new ListFilterOrPresentationGinModule());
        // The anonymous TypeLiteral subclass keeps the full generic Map type at runtime so it can
        // be bound; singleton scope makes the provider run once and the same map be reused.
        this.bind(new TypeLiteral<Map<String, Provider<? extends ListFilterOrElementValueController<?, ?>>>>()
        {
            // empty
        }).toProvider(ListFilterOrElementValueControllerMapProvider.class).in(Singleton.class);
        // Untargeted bindings register concrete controller parameterizations under their exact
        // generic signatures so the injector can construct them; this one is the DtObject
        // controller with the object presentation.
        this
                .bind(
                        new TypeLiteral<ListFilterOrElementValueControllerImpl<DtObject, DtObject, ListFilterOrPresentationInfoObjectImpl>>()
                        {
                            // empty
                        });
        this
                .bind(
                        new TypeLiteral<ListFilterOrElementValueControllerImpl<String, String, ListFilterOrPresentationInfoDefaultImpl<String, String>>>()
                        {
                            // empty
                        });
        // The two List<Date> variants pair the controller with the from-to and last-N date
        // presentations; the last-N one converts from Long.
        this
                .bind(
                        new TypeLiteral<ListFilterOrElementValueControllerImpl<List<Date>, List<Date>, ListFilterOrPresentationInfoDateFromToImpl>>()
                        {
                            // empty
                        });
        this.bind(
                new TypeLiteral<ListFilterOrElementValueControllerImpl<List<Date>, Long, ListFilterOrPresentationInfoDateLastNImpl>>()
                {
                    // empty
                });
    }
}
