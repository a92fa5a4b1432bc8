/*
 * Configures injection for the lists section of the mass call form and holds the generic builders
 * its lists share. CallsContentProvider assembles a CustomList for the context object. It takes
 * the criteria, feature codes and action column from bindings chosen by its type parameters: T for
 * the form part and V for the list kind. CallsDtoCriteriaProvider and its similar-calls subclass
 * build the criteria those lists load.
 */
package ru.weldalix.dynaform.client.toolbar.single.openmass.form.lists;

import com.google.common.base.Predicate;
import com.google.common.collect.Lists;
import com.google.gwt.inject.client.AbstractGinModule;
import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.google.inject.TypeLiteral;

import javax.annotation.Nullable;

import ru.weldalix.core.client.content.toolbar.ToolBarUtils;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.criteria.DtoCriteria;
import ru.weldalix.core.shared.criteria.Order;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.filters.Filters;
import ru.weldalix.core.shared.utils.CommonUtils;
import ru.weldalix.dynaform.client.DynaContext;
import ru.weldalix.dynaform.client.toolbar.single.openmass.form.MassCallFormGinModule;
import ru.weldalix.dynaform.client.toolbar.single.openmass.form.MassCallMessages;
import ru.weldalix.dynaform.client.toolbar.single.openmass.form.mass.MassCallFormMassGinModule;
import ru.weldalix.dynaform.client.toolbar.single.openmass.form.regular.MassCallFormRegularGinModule;
import ru.weldalix.metainfo.client.MetainfoServiceSync;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.ui.Position;
import ru.weldalix.objectlist.client.AdvListMassOperationLightActionDesc;
import ru.weldalix.objectlist.client.AdvListMassOperationLightContext;
import ru.weldalix.objectlist.client.CustomList;

/**
 * Гин-модуль с описанием параметров части списков на форме массового запроса
 *
 */
public class MassCallFormListsGinModule extends AbstractGinModule
{
    /**
     * Marker for a form part; as the T type argument it keys which bindings a list receives.
     */
    public interface MassCallListPart extends MassCallFormGinModule.MassCall
    {
    }

    /**
     * Marker for a list kind; it has no members and only keys bindings as the V argument.
     */
    public interface MassCallListType
    {
    }

    public interface AvailableMassCallListType extends MassCallListType
    {
    }

    public interface DependentMassCallListType extends MassCallListType
    {
    }

    /**
     * Code of the one mass operation that CallsContentProvider gives every list, whatever its
     * kind.
     */
    public static final String MASS_ACTION = "massAction";
    /**
     * Code that UnmassActionCellContextFactory passes into both code slots of its cell.
     */
    public static final String UNMASS_ACTION = "unmassAction";

    @Override
    protected void configure()
    {
        install(new MassCallFormMassGinModule());
        install(new MassCallFormRegularGinModule());
        bind(ListsPartDisplay.class).to(ListsPartDisplayImpl.class);
        // Cell factories are keyed by list kind alone, so every part shares one singleton factory
        // per kind.
        bind(new TypeLiteral<BaseMassActionCellContextFactory<AvailableMassCallListType>>() {
        }).to(MassActionCellContextFactory.class).in(Singleton.class);
        bind(new TypeLiteral<BaseMassActionCellContextFactory<DependentMassCallListType>>() {
        }).to(UnmassActionCellContextFactory.class).in(Singleton.class);
        // Untargeted binding: the modifier class itself is injected, so its title flag stays true.
        bind(new TypeLiteral<ListsPartPresenterModifier<DynaContext>>() {
        }).in(Singleton.class);
    }

    /**
     * Генератор списка взаимосвязанных обращений.
     *
     */
    public static class CallsContentProvider<T extends MassCallListPart, V extends MassCallListType>
    {
        @Inject
        private ToolBarUtils toolBarUtils;

        @Inject
        private CallsDtoCriteriaProvider<T, V> criteriaProvider;

        @Inject
        private ListPartTypeConstants<T, V> listPartConstants;

        @Inject
        private BaseMassActionCellContextFactory<V> actionCellContextProvider;

        @Inject
        private MassCallMessages messages;

        /**
         * Builds a new list on each call; the context must hold an object or the assertion fails.
         * The predicate, which may be null, goes unchanged to the cell factory. attrGroup serves
         * both as the shown group and as the source of the criteria properties.
         */
        public CustomList create(DynaContext context
                , @Nullable Predicate<String> actionEnabledPredicate
                , String attrGroup)
        {
            CustomList result = new CustomList();
            result.setAttributeGroup(attrGroup);
            DtObject object = context.getObject();
            CommonUtils.assertObjectNotNull(object);
            ClassFqn metaClass = object.getMetaClass();
            // When there is no metaclass this falls back to the service call class, the same
            // fallback the criteria provider uses for its attribute lookup.
            result.getCase().add(null == metaClass ? Constants.ServiceCall.FQN : metaClass);
            result.setPosition(Position.FULL);
            result.setShowCaption(true);
            // At this call the list has its group, case, position and caption, but not yet its
            // criteria, features or columns.
            result.setToolPanel(toolBarUtils.create(result, context));
            result.setCriteria(criteriaProvider.create(context, attrGroup));
            // Copied into a new list, so changes to that list leave the constants array untouched.
            result.setFeatures(Lists.newArrayList(listPartConstants.featureCodes()));
            result.setActionColumns(Lists.newArrayList(
                    actionCellContextProvider.create(actionEnabledPredicate)
                    ));
            // The mass operation is the same for every list kind; only the action column differs.
            result.setMassOperations(new AdvListMassOperationLightContext(Lists.newArrayList(
                    new AdvListMassOperationLightActionDesc(MASS_ACTION, messages.connectToMassCall())
                    )));
            return result;
        }
    }

    /**
     * Генератор критериев отбора записей для списка обращений.
     *
     */
    public static class CallsDtoCriteriaProvider<T extends MassCallListPart, V extends MassCallListType>
    {
        @Inject
        private MetainfoServiceSync metainfoService;

        /**
         * Always selects the service call class. The attribute codes of group attrGroup come from
         * the object's metaclass, or from the service call class when the object has none.
         */
        public DtoCriteria create(DynaContext context, String attrGroup)
        {
            DtoCriteria result = new DtoCriteria(Constants.ServiceCall.FQN);
            DtObject object = context.getObject();
            CommonUtils.assertObjectNotNull(object);
            ClassFqn fqn = object.getMetaClass();
            result.getProperties().add(
                    metainfoService.getMetaClass(fqn != null ? fqn : Constants.ServiceCall.FQN)
                            .getAttributeGroup(attrGroup).getAttributeCodes()
                    );
            // Subclasses only add filters, so this ordering holds for every provider in the chain.
            result.addOrders(new Order("number", false));
            return result;
        }
    }

    /**
     * Генератор критериев для списка обращений, похожих на текущее.
     *
     */
    public static class SimilarCallsDtoCriteriaProvider<T extends MassCallListPart, V extends MassCallListType>
            extends CallsDtoCriteriaProvider<T, V>
    {
        @Override
        public DtoCriteria create(DynaContext context, String attrGroup)
        {
            DtoCriteria result = super.create(context, attrGroup);
            DtObject object = context.getObject();
            CommonUtils.assertObjectNotNull(object);
            // No metaclass, or one that is a class rather than a case, leaves no case to match, so
            // the result is forced empty; the filters below are added either way.
            if(null == object.getMetaClass() || object.getMetaClass().isClass())
            {
                result.setShouldReturnEmptyResult(true);
            }
            result.addFilters(Filters.not(Filters.eq("state", "closed")));
            result.addFilters(Filters.fqnCases(object.getMetaClass()));
            return result;
        }
    }

    /**
     * Модификатор параметров отображения части списков.
     *
     */
    public static class ListsPartPresenterModifier<R extends DynaContext>
    {
        /**
         * Always true here; with the untargeted binding in configure, this is the value injected
         * users get.
         */
        public boolean isBlockTitleEnabled()
        {
            return true;
        }
    }
}
