/*
 * Groups the injection setup for select-based edit widgets. configure installs the multi-select,
 * single-select, permitted-types, relations, strategy and filtered-tree sub-modules, plus the
 * filtered aggregate-tree module. The nested interfaces hold no members and act only as type
 * arguments. Generic factories such as the select widget factory are parameterised by them, so the
 * injector can tell bindings with and without permitted-type restriction apart.
 */
package ru.weldalix.core.client.attr.presentation.factories.edit.widget.select;

import com.google.gwt.inject.client.AbstractGinModule;

import ru.weldalix.core.client.attr.presentation.factories.edit.widget.aggregate.tree.filtered.AggregateTreeFilteredGinModule;
import ru.weldalix.core.client.attr.presentation.factories.edit.widget.select.multi.PrsFactoryEditSelectMultiGinModule;
import ru.weldalix.core.client.attr.presentation.factories.edit.widget.select.permitted.PrsFactoryEditSelectPermittedGinModule;
import ru.weldalix.core.client.attr.presentation.factories.edit.widget.select.relations.PrsFactoryEditSelectRelationsGinModule;
import ru.weldalix.core.client.attr.presentation.factories.edit.widget.select.single.PrsFactoryEditSelectSingleGinModule;
import ru.weldalix.core.client.attr.presentation.factories.edit.widget.select.strategy.PrsFactoryEditSelectStrategyGinModule;
import ru.weldalix.core.client.attr.presentation.factories.edit.widget.select.tree.filtered.PrsFactoryEditSelectTreeFilteredGinModule;

@SuppressWarnings("javadoc")
public class PrsFactoryEditSelectGinModule
        extends
            AbstractGinModule
{

    /**
     * Installing the sub-modules here means any injector that installs this module gets all seven
     * sets of bindings together.
     */
    @Override
    protected void configure()
    {
        install(new PrsFactoryEditSelectMultiGinModule());
        install(new PrsFactoryEditSelectSingleGinModule());
        install(new PrsFactoryEditSelectPermittedGinModule());
        install(new PrsFactoryEditSelectRelationsGinModule());
        install(new PrsFactoryEditSelectStrategyGinModule());
        install(new PrsFactoryEditSelectTreeFilteredGinModule());
        install(new AggregateTreeFilteredGinModule());
    }

    /**
     * Common upper bound used as the P type parameter of the select widget factory.
     */
    public interface PermittedTypes
    {

    }

    /**
     * Type marker for bindings that restrict selection to permitted types.
     */
    public interface WithPermittedTypes
            extends
                PermittedTypes
    {

    }

    /**
     * Type marker for bindings that do not restrict the types offered.
     */
    public interface WithoutPermittedTypes
            extends
                PermittedTypes
    {

    }
}
