/*
 * Declares the core ginjector that GIN generates from CoreGinModule. Its accessors hand out
 * services such as formatting, licensing, place navigation and module startup. It extends the
 * narrower ginjector interfaces so one generated object serves them all. The nested factory
 * interfaces bound in CoreGinModule are implemented by GIN, and each create call combines its
 * arguments with injected dependencies.
 */
package ru.weldalix.core.client;

import com.google.common.base.Function;
import com.google.common.base.Functions;
import com.google.gwt.cell.client.Cell;
import com.google.gwt.core.client.GWT;
import com.google.gwt.inject.client.AsyncProvider;
import com.google.gwt.inject.client.GinModules;
import com.google.gwt.place.shared.PlaceController;
import com.google.gwt.user.cellview.client.CellTable;
import com.google.gwt.user.cellview.client.Column;
import com.google.gwt.view.client.AsyncDataProvider;
import com.google.inject.Provider;
import com.google.inject.assistedinject.Assisted;

import ru.weldalix.core.client.activity.ActivityGinjector;
import ru.weldalix.core.client.attr.AttrGinjector;
import ru.weldalix.core.client.common.CommonGinjector;
import ru.weldalix.core.client.content.ContentGinjector;
import ru.weldalix.core.client.editgrid.EditGridGinjector;
import ru.weldalix.core.client.favorites.command.DelFavoritesCommandImpl;
import ru.weldalix.core.client.forms.FormDisplay;
import ru.weldalix.core.client.licensing.LicensingService;
import ru.weldalix.core.client.listeditor.ListEditorGinjector;
import ru.weldalix.core.client.mvp.Presenter;
import ru.weldalix.core.client.mvp.TabProxyPresenter;
import ru.weldalix.core.client.tree.TreeGinjector;
import ru.weldalix.core.client.widgets.PrevPageLink;
import ru.weldalix.core.client.widgets.WidgetGinjector;
import ru.weldalix.core.client.widgets.gui.TabIconsPanel;
import ru.weldalix.core.client.widgets.properties.PropertiesGinjector;
import ru.weldalix.core.shared.IHasTitle;
import ru.weldalix.core.shared.attr.FormatterService;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.utils.ReadyState;

/**
 * Интерфейс описывающий перечень интерфейсов и классов модуля ядра доступных всему остальному коду
 */
@GinModules(CoreGinModule.class)
public interface CoreGinjector extends AttrGinjector, CommonGinjector, PropertiesGinjector,
        FormattersInjector, EditGridGinjector,
        ListEditorGinjector, WidgetGinjector, TreeGinjector, ContentGinjector, ActivityGinjector
{
    CompanyInfoService companyInfoService();

    FormatterService formatterService();

    interface AttributeViewColumnFactory
    {
        Column<DtObject, Object> create(
                Cell<Object> attributeCell,
                String attributeCode);
    }

    /**
     * One generic interface serves every row type. CoreGinModule installs a separate TypeLiteral
     * binding for each T and R pair in use, and create wraps the given async data provider.
     */
    interface CellTableWithRowsIdFactory<T, R extends CellTable.Resources>
    {
        CellTableWithRowsId<T, R> create(AsyncDataProvider<T> dataProvider);
    }

    interface DelFavoritesCommandFactory
    {
        DelFavoritesCommandImpl create(Long n, String u);
    }

    interface FormDisplayFactory
    {
        FormDisplay create(
                @Assisted("widthStyleName") String widthStyleName,
                @Assisted("formCaption") String formCaption);
    }

    interface PageNameProviderFactory
    {
        IPageNameProvider create(
                IHasTitle context);
    }

    interface PrevPageLinkPresenterFactory
    {
        PrevPageLinkPresenter create(PrevPageLink prevPageLink);
    }

    /**
     * Returns the identity function, so equal strings always yield the same row id.
     */
    static class StringRowIdExtractorProvider
            implements Provider<Function<String, String>>
    {
        @Override
        public Function<String, String> get()
        {
            return Functions.identity();
        }
    }

    interface TabIconsPresenterFactory
    {
        TabIconsPresenter create(
                                 TabIconsPanel tabIconsPanel,
                                 TabIconsPresenter.From tabIconsPanelOrientation,
                                 IPageNameProvider iPageNameProvider);
    }

    /**
     * The two overloads differ only by the trailing ReadyState, so the implementation needs an
     * assisted constructor matching each of them.
     */
    interface TabProxyPresenterFactory
    {
        TabProxyPresenter create(AsyncProvider<? extends Presenter> providerPresenter,
                Function<Presenter, Presenter> sideEffect);

        TabProxyPresenter create(AsyncProvider<? extends Presenter> providerPresenter,
                Function<Presenter, Presenter> sideEffect, ReadyState readyState);
    }

    /**
     * Builds a JSUncaughtExceptionHandler from the given handler, per the assisted binding in
     * CoreGinModule.
     */
    interface UncaughtExceptionHandlerFactory
    {
        GWT.UncaughtExceptionHandler jsUncaughtExceptionHandler(
                                                            GWT.UncaughtExceptionHandler handler);
    }

    LicensingService getLicensingService();

    ModuleInitializer moduleInitializer();

    PlaceController placeController();

    ToolInfoInitializer toolInfoInitializer();
}
