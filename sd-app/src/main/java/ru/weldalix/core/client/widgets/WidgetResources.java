/*
 * Declares the widgets' resource bundle: each accessor names the CSS or image files that GWT
 * compiles into its typed resource, and the extended interfaces add icon, button and content
 * resources. Code reaches the shared bundle through INSTANCE, and TimeWidget, for example, calls
 * ensureInjected on a stylesheet before using its class names.
 */
package ru.weldalix.core.client.widgets;

import com.google.gwt.resources.client.CssResource;
import com.google.gwt.resources.client.ImageResource;
import com.google.gwt.user.cellview.client.CellList;

import ru.weldalix.core.client.css.AllCss;
import ru.weldalix.core.client.css.ButtonsCss;
import ru.weldalix.core.client.css.FixedHeaderCss;
import ru.weldalix.core.client.css.GridCss;
import ru.weldalix.core.client.css.IconsCss;
import ru.weldalix.core.client.css.MainCss;
import ru.weldalix.core.client.css.NavTreeCss;
import ru.weldalix.core.client.css.RootCss;
import ru.weldalix.core.client.css.TabLayoutPanelCss;

public interface WidgetResources
    extends IconResources, IconCommonResources, ButtonResources, ThreeStateButtonResources, FlowContentResources
{
    /**
     * Adds no class names of its own; it gives the error message stylesheet its own type, separate
     * from the attention widget style.
     */
    public interface ErrorMessageWidgetStyle
        extends AbstractAttentionWidgetStyle
    {
    }

    public interface CellListStyle
        extends CellList.Style
    {
    }

    public interface AttentionWidgetStyle
        extends AbstractAttentionWidgetStyle
    {
        String inlineButton();
    }

    /**
     * Class names shared by the attention and error message styles. The source list of each of
     * those two styles starts with AbstractAttentionWidget.css, which supplies these classes.
     */
    public interface AbstractAttentionWidgetStyle
        extends CssResource
    {
        String cleaner();

        String close();

        String container();

        String formTarger();

        String inlineForm();

        String text();

        String title();
    }

    /**
     * Set from WidgetResourcesInitializer when the interface is initialised and shared by every
     * use of INSTANCE.
     */
    public static final WidgetResources INSTANCE = WidgetResourcesInitializer.getResources();

    @Source ("additional.css")
    AdditionalCss additional();

    /**
     * The listed files are combined into one stylesheet, with the common attention rules first and
     * the specific rules after them.
     */
    @Source ({"AbstractAttentionWidget.css", "AttentionWidget.css"})
    AttentionWidgetStyle attentionWidgetStyle();

    @Source ("b_pager.css")
    PagerCss b_pager();

    @Source ("ru/weldalix/core/client/css/all.css")
    public AllCss all();

    @Source ("ru/weldalix/core/client/css/grid.css")
    GridCss grid();

    @Source ("sprav.css")
    CatalogsCss catalogs();

    /**
     * Redeclares an inherited image accessor so that it loads this loading image.
     */
    @Override
    @Source ("ru/weldalix/core/client/styles/cellTableLoading.gif")
    ImageResource cellTableLoading();

    @Source ("ru/weldalix/core/client/css/buttons.css")
    ButtonsCss buttons();

    @Source ("form-standart.css")
    FormCss form();

    @Source ("ru/weldalix/core/client/css/icons.css")
    IconsCss iconsCss();

    @Source ("ru/weldalix/core/client/css/page_root.css")
    RootCss root();

    @Source ({ "ru/weldalix/core/client/css/tablayoutpanel.css",
        "ru/weldalix/core/client/css/tablayoutpanel2level.css", "ru/weldalix/core/client/css/tablayoutpanelcontent.css"})
    TabLayoutPanelCss tablayoutpanel();

    @Source ("ru/weldalix/core/client/css/navtree.css")
    NavTreeCss navTreeCss();

    @Source ("tables.css")
    TablesCss tables();

    @Source ("select.css")
    SelectCss select();

    @Source ("zapros.css")
    ZaprosCss zapros();

    @Source ("ru/weldalix/core/client/css/main.css")
    MainCss main();

    @Source ("propertyDescription.css")
    PropertyDescriptionCss propertyDescription();

    @Source (
    { "AbstractAttentionWidget.css", "ErrorMessageWidget.css" })
    ErrorMessageWidgetStyle errorMessageWidgetStyle();

    /**
     * NotStrict relaxes the compile-time check that every accessor of DateIntervalTwoBoxesCss
     * matches a class in the stylesheet.
     */
    @Source ("DateIntervalTwoBoxes.css")
    @CssResource.NotStrict
    DateIntervalTwoBoxesCss dateIntervalTwoBoxes();

    @Source ("ru/weldalix/core/client/css/fixedheader.css")
    FixedHeaderCss fixedHeader();
}
