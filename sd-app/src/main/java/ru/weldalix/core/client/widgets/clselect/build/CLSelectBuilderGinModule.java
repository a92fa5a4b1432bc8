/*
 * Binds an OptionBuilder to each option and search marker type, so the O and S type arguments of
 * SelectCellListBuilder choose its behaviour at injection time. Plain Option, SearchFeature and
 * NoSearch map to the no-op EmptyBuilder. AnyOption, EmptyOption and HasSearch map to builders
 * that call back into the builder being built, either to add the option or to turn search on.
 */
package ru.weldalix.core.client.widgets.clselect.build;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.inject.TypeLiteral;

import ru.weldalix.core.client.widgets.select.search.SearchFeature;
import ru.weldalix.core.client.widgets.select.search.hassearch.HasSearch;
import ru.weldalix.core.client.widgets.select.search.nosearch.NoSearch;

public class CLSelectBuilderGinModule extends AbstractGinModule
{

    @Override
    protected void configure()
    {
        bind(new TypeLiteral<OptionBuilder<Option>>()
        {}).to(new TypeLiteral<SelectCellListBuilder.EmptyBuilder<Option>>()
        {});
        bind(new TypeLiteral<OptionBuilder<AnyOption>>()
        {}).to(SelectCellListBuilder.AnyOptionBuilder.class);
        bind(new TypeLiteral<OptionBuilder<EmptyOption>>()
        {}).to(SelectCellListBuilder.EmptyOptionBuilder.class);
        bind(new TypeLiteral<OptionBuilder<SearchFeature>>()
        {}).to(new TypeLiteral<SelectCellListBuilder.EmptyBuilder<SearchFeature>>()
        {});
        bind(new TypeLiteral<OptionBuilder<NoSearch>>()
        {}).to(new TypeLiteral<SelectCellListBuilder.EmptyBuilder<NoSearch>>()
        {});
        bind(new TypeLiteral<OptionBuilder<HasSearch>>()
        {}).to(SelectCellListBuilder.HasSearchFeatureBuilder.class);

    }

    public interface AnyOption extends Option
    {

    }

    public interface EmptyOption extends Option
    {

    }

    /**
     * Base marker with no members; only its type matters, and a builder typed with it adds no
     * option.
     */
    public interface Option
    {

    }

    public interface OptionBuilder<O>
    {
        /**
         * Receives the builder that is currently building and may change its state or its widget.
         */
        void build(SelectCellListBuilder<?, ?, ?, ?> container);
    }

}
