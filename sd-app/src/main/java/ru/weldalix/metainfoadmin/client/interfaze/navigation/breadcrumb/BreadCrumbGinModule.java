/*
 * Gin bindings for breadcrumb settings. BreadCrumbHelper is bound to itself, and a table display
 * of CrumbRelationAttribute is mapped to its arrows variant. Two assisted-inject factory modules
 * are installed, one for MenuItem and one for Crumb. Each builds a LinkToPlaceColumnFactory whose
 * LinkToPlaceColumn products are created as LinkToPlaceWithIndentColumn. The empty anonymous
 * TypeLiteral subclasses keep the generic type arguments, which plain class literals would lose.
 */
package ru.weldalix.metainfoadmin.client.interfaze.navigation.breadcrumb;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.gwt.inject.client.assistedinject.GinFactoryModuleBuilder;
import com.google.inject.TypeLiteral;

import ru.weldalix.core.client.widgets.columns.LinkToPlaceColumn;
import ru.weldalix.core.client.widgets.columns.LinkToPlaceColumnFactory;
import ru.weldalix.core.client.widgets.columns.LinkToPlaceWithIndentColumn;
import ru.weldalix.core.shared.navigationsettings.Crumb;
import ru.weldalix.core.shared.navigationsettings.CrumbRelationAttribute;
import ru.weldalix.core.shared.navigationsettings.MenuItem;
import ru.weldalix.metainfoadmin.client.TableDisplay;
import ru.weldalix.metainfoadmin.client.TableWithArrowsDisplay;

/**
 * Подключение реализаций для настройки навигационной цепочки.
 */

public class BreadCrumbGinModule extends AbstractGinModule
{

    @Override
    protected void configure()
    {
        // No scope is given here, so each injection point gets its own helper and therefore its
        // own init state.
        bind(BreadCrumbHelper.class);
        // Code that asks for TableDisplay<CrumbRelationAttribute> receives a
        // TableWithArrowsDisplay; the two factory installs that follow do the same mapping for
        // link columns.
        bind(new TypeLiteral<TableDisplay<CrumbRelationAttribute>>() {}).to(new TypeLiteral<TableWithArrowsDisplay<CrumbRelationAttribute>>() {});
        // MenuItem
        install(new GinFactoryModuleBuilder()
                .implement(
                        new TypeLiteral<LinkToPlaceColumn<MenuItem>>()
                        {
                        },
                        new TypeLiteral<LinkToPlaceWithIndentColumn<MenuItem>>()
                        {
                        })
                .build(new TypeLiteral<LinkToPlaceColumnFactory<MenuItem>>()
                {
                })
                );
        
        // Crumb
        install(new GinFactoryModuleBuilder()
                .implement(
                        new TypeLiteral<LinkToPlaceColumn<Crumb>>()
                        {
                        },
                        new TypeLiteral<LinkToPlaceWithIndentColumn<Crumb>>()
                        {
                        })
                .build(new TypeLiteral<LinkToPlaceColumnFactory<Crumb>>()
                {
                })
                );
    }

}
