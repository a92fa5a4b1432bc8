/*
 * Builds the extended search dialog on PropertyWideDialogBox with the injected caption, and keeps
 * that caption to return it from getCaptionWiget.
 */
package ru.weldalix.fts.client.extended.forms;

import javax.inject.Inject;

import ru.weldalix.core.client.widgets.PropertyWideDialogBox;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.fts.client.extended.ExtendedSearchResources;

/**
 * Расширенный поиск
 */
public class ExtendedSearchFormDisplayImpl extends PropertyWideDialogBox implements ExtendedSearchFormDisplay
{
    ExtendedSearchFormCaptionDisplay captionWiget;

    /**
     * Both stylesheets are injected before their class names are added to the inherited left grid,
     * right grid and grids container, so the names match rules already present in the page.
     */
    @Inject
    public ExtendedSearchFormDisplayImpl(ExtendedSearchFormCaptionDisplay caption, ExtendedSearchResources resources)
    {
        super(caption);
        captionWiget = caption;
        WidgetResources.INSTANCE.form().ensureInjected();
        resources.extendedSearchCss().ensureInjected();
        leftGrid.addStyleName(resources.extendedSearchCss().leftSide());
        rightGrid.addStyleName(resources.extendedSearchCss().rightSide());
        gridsContainerPanel.addStyleName(resources.extendedSearchCss().gridsContainer());
        setBaseTabIndex(1000);
    }

    @Override
    public ExtendedSearchFormCaptionDisplay getCaptionWiget()
    {
        return captionWiget;
    }
}
