/*
 * Chooses, per injector, which implementations of list widgets, selection cells, controllers,
 * column and header factories, table styles and settings get injected, keyed by an injected
 * @Named("presentationCode") String that this module does not bind itself. configure binds each
 * abstraction, some under @Named keys, to a nested provider in singleton scope. Every provider
 * reads the code and delegates to one of several injected Provider fields, so only the chosen
 * implementation is ever constructed. The codes tested are "multiAdvList", "singleAdvList",
 * "defaultList" and "cellList". Each provider accepts only some of them and either throws
 * IllegalArgumentException or falls back to a default for the rest.
 */
package ru.weldalix.objectlist.client.gin.runtime;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.gwt.user.cellview.client.CellList;
import com.google.gwt.view.client.HasData;
import com.google.gwt.view.client.MultiSelectionModel;
import com.google.gwt.view.client.SetSelectionModel;
import com.google.gwt.view.client.SingleSelectionModel;
import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.Singleton;
import com.google.inject.TypeLiteral;
import com.google.inject.name.Named;
import com.google.inject.name.Names;

import ru.weldalix.core.client.styles.CellTableResources;
import ru.weldalix.core.client.styles.DefaultCellTableResources;
import ru.weldalix.core.client.widgets.AbstractAttentionWidget;
import ru.weldalix.core.client.widgets.AttentionWidget;
import ru.weldalix.core.client.widgets.DtoCellTableImpl;
import ru.weldalix.core.client.widgets.ErrorMessageWidget;
import ru.weldalix.core.shared.advlist.AdvlistConstants;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.objectlist.client.ListPresentationDisplay;
import ru.weldalix.objectlist.client.extended.ExtendedListTableController;
import ru.weldalix.objectlist.client.extended.ExtendedListTableControllerImpl;
import ru.weldalix.objectlist.client.extended.advlist.AdvListTableControllerImpl;
import ru.weldalix.objectlist.client.extended.advlist.AdvListTableSelectionController;
import ru.weldalix.objectlist.client.extended.advlist.AdvListTableSelectionControllerMultiImpl;
import ru.weldalix.objectlist.client.extended.advlist.AdvListTableSelectionControllerSingleImpl;
import ru.weldalix.objectlist.client.extended.advlist.AdvlistCellTableResources;
import ru.weldalix.objectlist.client.extended.advlist.columns.AdvListActionCellContextFactory;
import ru.weldalix.objectlist.client.extended.advlist.columns.AdvListColumnFactoryImpl;
import ru.weldalix.objectlist.client.extended.advlist.columns.AdvListHeaderFactoryImpl;
import ru.weldalix.objectlist.client.extended.advlist.columns.selection.AdvListColumnCheckBoxCell;
import ru.weldalix.objectlist.client.extended.advlist.columns.selection.AdvListColumnRadioButtonCell;
import ru.weldalix.objectlist.client.extended.advlist.columns.selection.AdvListColumnSelectionCell;
import ru.weldalix.objectlist.client.extended.columns.ExtendedListColumnFactory;
import ru.weldalix.objectlist.client.extended.columns.ExtendedListColumnFactoryImpl;
import ru.weldalix.objectlist.client.extended.columns.ExtendedListHeaderFactory;
import ru.weldalix.objectlist.client.extended.columns.ExtendedListHeaderFactoryImpl;
import ru.weldalix.objectlist.client.extended.columns.action.ExtendedListActionCellContextFactory;
import ru.weldalix.objectlist.client.extended.columns.action.ExtendedListActionCellContextFactoryImpl;

/**
 * GIN module whose table of bindings is fixed, except for the action cell context factory, whose
 * provider class a subclass can replace through getActionCellContextFactoryProvider.
 */
public class RuntimeDIPrsGinModule extends AbstractGinModule
{
    @Override
    protected void configure()
    {
        // Singleton scope means each provider's get runs at most once per injector, so the code
        // read at that moment fixes the choice for the injector's lifetime and every injection
        // point shares that one instance.
        bind(AdvListColumnSelectionCell.class).toProvider(AdvListColumnSelectionCellProvider.class)
                .in(Singleton.class);
        bind(AdvListTableSelectionController.class).toProvider(AdvListTableSelectionControllerProvider.class)
                .in(Singleton.class);
        bind(AbstractAttentionWidget.class).annotatedWith(Names.named("listPresenterAttention"))
                .toProvider(AttentionWidgetProvider.class).in(Singleton.class);
        bind(CellTableResources.class).toProvider(CellTableResourcesProvider.class).in(Singleton.class);
        bind(String.class).annotatedWith(Names.named("listPresenterContextLogicId"))
                .toProvider(ContextLogicIdProvider.class).in(Singleton.class);
        // For "cellList" this resolves to the same singleton as the "listPresenterAttention"
        // binding above; the order of bind calls inside configure does not matter to the injector.
        bind(AbstractAttentionWidget.class).annotatedWith(Names.named("listPresenterError")).
                toProvider(ErrorWidgetProvider.class).in(Singleton.class);
        // Bound through the overridable hook rather than a fixed class, so a subclass can change
        // only this choice and inherit every other binding.
        bind(ExtendedListActionCellContextFactory.class).toProvider(getActionCellContextFactoryProvider())
                .in(Singleton.class);
        bind(ExtendedListColumnFactory.class).toProvider(ExtendedListColumnFactoryProvider.class)
                .in(Singleton.class);
        bind(ExtendedListHeaderFactory.class).toProvider(ExtendedListHeaderFactoryProvider.class)
                .in(Singleton.class);
        bind(ExtendedListTableController.class).toProvider(ExtendedListTableControllerProvider.class)
                .in(Singleton.class);
        // The anonymous TypeLiteral subclass keeps the generic argument DtObject, which a plain
        // class literal loses to erasure; injection points must request exactly HasData<DtObject>
        // with @Named("listHasData") to match.
        bind(new TypeLiteral<HasData<DtObject>>()
        {
        }).annotatedWith(Names.named("listHasData")).toProvider(HasDataProvider.class)
                .in(Singleton.class);
        bind(new TypeLiteral<SetSelectionModel<DtObject>>()
        {
        }).annotatedWith(Names.named("selectionModel"))
                .toProvider(SetSelectionModelProvider.class).in(Singleton.class);
        // The provider returns int constants that are autoboxed to Integer, so consumers must
        // inject Integer under this name, not a primitive-typed key of another name.
        bind(Integer.class).annotatedWith(Names.named("listTablePageSize"))
                .toProvider(TablePageSizeProvider.class).in(Singleton.class);
    }

    // Subclasses may supply their own action cell context factory provider
    protected Class<? extends Provider<ExtendedListActionCellContextFactory>> getActionCellContextFactoryProvider()
    {
        // Default used when no subclass overrides the hook; it supports only the two adv-list
        // codes and "defaultList".
        return ExtendedListActionCellContextFactoryProvider.class;
    }

    /**
     * Protected rather than package-private so a subclass in another package can reuse or extend
     * it when it overrides the hook.
     */
    protected static class ExtendedListActionCellContextFactoryProvider implements Provider<ExtendedListActionCellContextFactory>
    {
        @Inject
        @Named("presentationCode")
        String prsCode;
        /**
         * Provider fields instead of direct instances defer construction, so only the
         * implementation of the branch taken is built and the other is never instantiated.
         */
        @Inject
        Provider<AdvListActionCellContextFactory> advList;
        @Inject
        Provider<ExtendedListActionCellContextFactoryImpl> defaultList;

        @Override
        public ExtendedListActionCellContextFactory get()
        {
            // Calling equals on the literal means a null code does not throw NullPointerException;
            // it simply matches no branch and reaches the throw below.
            if ("multiAdvList".equals(prsCode) || "singleAdvList".equals(prsCode))
            {
                return advList.get();
            }
            else if ("defaultList".equals(prsCode))
            {
                return defaultList.get();
            }
            // "cellList", null or any unrecognised code ends here with an exception that carries
            // no message, failing the injection that asked for this factory.
            throw new IllegalArgumentException();
        }
    }

    /**
     * Multi-selection codes get a check box cell and single-selection codes a radio button cell;
     * "defaultList" and "cellList" are rejected, so this binding can only be resolved for the
     * adv-list codes.
     */
    static class AdvListColumnSelectionCellProvider implements Provider<AdvListColumnSelectionCell>
    {
        @Inject
        @Named("presentationCode")
        String prsCode;
        @Inject
        Provider<AdvListColumnRadioButtonCell> radioButtonCell;
        @Inject
        Provider<AdvListColumnCheckBoxCell> checkBoxCell;

        @Override
        public AdvListColumnSelectionCell get()
        {
            if ("multiAdvList".equals(prsCode))
            {
                return checkBoxCell.get();
            }
            else if ("singleAdvList".equals(prsCode))
            {
                return radioButtonCell.get();
            }
            throw new IllegalArgumentException();
        }
    }

    /**
     * Uses the same code-to-mode mapping as SetSelectionModelProvider, so a multi selection
     * controller is always paired with a MultiSelectionModel and a single one with a
     * SingleSelectionModel.
     */
    static class AdvListTableSelectionControllerProvider implements Provider<AdvListTableSelectionController>
    {
        @Inject
        @Named("presentationCode")
        String prsCode;
        @Inject
        Provider<AdvListTableSelectionControllerSingleImpl> singleSelection;
        @Inject
        Provider<AdvListTableSelectionControllerMultiImpl> multiSelection;

        @Override
        public AdvListTableSelectionController get()
        {
            if ("multiAdvList".equals(prsCode))
            {
                return multiSelection.get();
            }
            else if ("singleAdvList".equals(prsCode))
            {
                return singleSelection.get();
            }
            throw new IllegalArgumentException();
        }
    }

    static class AttentionWidgetProvider implements Provider<AbstractAttentionWidget>
    {
        @Inject
        @Named("presentationCode")
        String prsCode;
        @Inject
        Provider<AttentionWidget> attentionWidget;
        @Inject
        Provider<ErrorMessageWidget> errorMessageWidget;

        @Override
        public AbstractAttentionWidget get()
        {
            // Only "defaultList" gets the error message widget; every other value, including
            // unknown codes and null, gets AttentionWidget without any exception.
            if ("defaultList".equals(prsCode))
            {
                return errorMessageWidget.get();
            }
            return attentionWidget.get();
        }
    }

    static class CellTableResourcesProvider implements Provider<CellTableResources>
    {
        @Inject
        @Named("presentationCode")
        String prsCode;
        @Inject
        Provider<AdvlistCellTableResources> advList;
        @Inject
        Provider<DefaultCellTableResources> defaultList;

        @Override
        public CellTableResources get()
        {
            // Both adv-list codes share the adv-list styles, "defaultList" gets the default table
            // styles, and "cellList" is rejected like any unknown code.
            if ("multiAdvList".equals(prsCode) || "singleAdvList".equals(prsCode))
            {
                return advList.get();
            }
            else if ("defaultList".equals(prsCode))
            {
                return defaultList.get();
            }
            throw new IllegalArgumentException();
        }
    }

    /**
     * The only provider here that names all four codes explicitly; it maps them to three
     * identifier strings, so both adv-list codes share one.
     */
    static class ContextLogicIdProvider implements Provider<String>
    {
        @Inject
        @Named("presentationCode")
        String prsCode;

        @Override
        public String get()
        {
            if ("cellList".equals(prsCode))
            {
                return "CellListPresenterContextLogic";
            }
            else if ("multiAdvList".equals(prsCode) || "singleAdvList".equals(prsCode))
            {
                // Example: "singleAdvList" and "multiAdvList" both yield
                // "AdvListPresenterContextLogic".
                return "AdvListPresenterContextLogic";
            }
            else if ("defaultList".equals(prsCode))
            {
                return "DefaultListPresenterContextLogic";
            }
            throw new IllegalArgumentException();
        }
    }

    static class ErrorWidgetProvider implements Provider<AbstractAttentionWidget>
    {
        @Inject
        @Named("presentationCode")
        String prsCode;
        @Inject
        @Named("listPresenterAttention")
        Provider<AbstractAttentionWidget> listAttentionWidget;
        @Inject
        Provider<ErrorMessageWidget> errorMessageWidget;

        @Override
        public AbstractAttentionWidget get()
        {
            // Example: with "cellList" the attention binding yields its AttentionWidget singleton,
            // and this returns that same object, so both names share one widget; every other code,
            // null included, gets an ErrorMessageWidget instead.
            if ("cellList".equals(prsCode))
            {
                return listAttentionWidget.get();
            }
            return errorMessageWidget.get();
        }
    }

    /**
     * Same code mapping as the styles provider: adv-list codes get the adv-list column factory,
     * "defaultList" the extended one, and anything else throws.
     */
    static class ExtendedListColumnFactoryProvider implements Provider<ExtendedListColumnFactory>
    {
        @Inject
        @Named("presentationCode")
        String prsCode;
        @Inject
        Provider<AdvListColumnFactoryImpl> advList;
        @Inject
        Provider<ExtendedListColumnFactoryImpl> defaultList;

        @Override
        public ExtendedListColumnFactory get()
        {
            if ("multiAdvList".equals(prsCode) || "singleAdvList".equals(prsCode))
            {
                return advList.get();
            }
            else if ("defaultList".equals(prsCode))
            {
                return defaultList.get();
            }
            throw new IllegalArgumentException();
        }
    }

    /**
     * Header factory choice mirrors the column factory choice, so the headers and columns built
     * for a table always come from the same family.
     */
    static class ExtendedListHeaderFactoryProvider implements Provider<ExtendedListHeaderFactory>
    {
        @Inject
        @Named("presentationCode")
        String prsCode;
        @Inject
        Provider<AdvListHeaderFactoryImpl> advList;
        @Inject
        Provider<ExtendedListHeaderFactoryImpl> defaultList;

        @Override
        public ExtendedListHeaderFactory get()
        {
            if ("multiAdvList".equals(prsCode) || "singleAdvList".equals(prsCode))
            {
                return advList.get();
            }
            else if ("defaultList".equals(prsCode))
            {
                return defaultList.get();
            }
            throw new IllegalArgumentException();
        }
    }

    /**
     * Table controller choice follows the same mapping; with "cellList" no table controller can be
     * provided and injecting one fails.
     */
    static class ExtendedListTableControllerProvider implements Provider<ExtendedListTableController>
    {
        @Inject
        @Named("presentationCode")
        String prsCode;
        @Inject
        Provider<AdvListTableControllerImpl> advList;
        @Inject
        Provider<ExtendedListTableControllerImpl> defaultList;

        @Override
        public ExtendedListTableController get()
        {
            if ("multiAdvList".equals(prsCode) || "singleAdvList".equals(prsCode))
            {
                return advList.get();
            }
            else if ("defaultList".equals(prsCode))
            {
                return defaultList.get();
            }
            throw new IllegalArgumentException();
        }
    }

    static class HasDataProvider implements Provider<HasData<DtObject>>
    {
        @Inject
        @Named("presentationCode")
        String prsCode;
        @Inject
        @Named("ObjectCellList")
        Provider<CellList<DtObject>> cellList;
        @Inject
        @Named("extendedListTable")
        Provider<DtoCellTableImpl> extendedListTable;

        @Override
        public HasData<DtObject> get()
        {
            // Only "cellList" gets the CellList; every other value, including unknown codes and
            // null, falls back to the extended list table rather than throwing.
            if ("cellList".equals(prsCode))
            {
                return cellList.get();
            }
            return extendedListTable.get();
        }
    }

    static class SetSelectionModelProvider implements Provider<SetSelectionModel<DtObject>>
    {
        @Inject
        @Named("presentationCode")
        String prsCode;
        @Inject
        Provider<SingleSelectionModel<DtObject>> singleSelection;
        @Inject
        Provider<MultiSelectionModel<DtObject>> multiSelection;

        @Override
        public SetSelectionModel<DtObject> get()
        {
            // Only the two adv-list codes are valid here; "defaultList", "cellList" or any other
            // code throws, so injecting the selection model under another code fails.
            if ("multiAdvList".equals(prsCode))
            {
                return multiSelection.get();
            }
            else if ("singleAdvList".equals(prsCode))
            {
                return singleSelection.get();
            }
            throw new IllegalArgumentException();
        }
    }

    static class TablePageSizeProvider implements Provider<Integer>
    {
        @Inject
        @Named("presentationCode")
        String prsCode;

        @Override
        public Integer get()
        {
            if ("multiAdvList".equals(prsCode) || "singleAdvList".equals(prsCode))
            {
                // Adv-list codes use the adv-list default page size, while "defaultList" uses
                // ListPresentationDisplay.MAX_SIZE; "cellList" has no page size and throws.
                return AdvlistConstants.DEFAULT_PAGE_SIZE;
            }
            else if ("defaultList".equals(prsCode))
            {
                return ListPresentationDisplay.MAX_SIZE;
            }
            throw new IllegalArgumentException();
        }
    }

    /**
     * These constants are not referenced by the bindings in configure.
     */
    public static final String FEATURE_CONTAINER = "advlistFeatureContainer";
    public static final String ADVLIST_PAGER = "advlistPager";
    public static final String SEARCH_BOX = "advlistSearchBox";
    public static final String SELECTION_MODEL = "selectionModel";
}
