/*
 * GIN bindings for the mass-problems content: its display, a singleton message bundle, and a
 * presenter and a display for each presentation marker type. The anonymous TypeLiteral subclasses
 * keep the generic argument. Without them, erasure would make
 * MassProblemsPrsContentPresenter<MassProblemsComplex> and
 * MassProblemsPrsContentPresenter<MassProblemsSimple> the same key, and they could not resolve to
 * different implementations.
 */
package ru.weldalix.metainfoadmin.client.dynadmin.content.massproblems;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.inject.Singleton;
import com.google.inject.TypeLiteral;

import ru.weldalix.metainfoadmin.client.dynadmin.content.massproblems.complex.MassProblemsComplexPrsDisplayImpl;
import ru.weldalix.metainfoadmin.client.dynadmin.content.massproblems.complex.MassProblemsComplexPrsPresenter;
import ru.weldalix.metainfoadmin.client.dynadmin.content.massproblems.simple.MassProblemsSimplePrsDisplayImpl;
import ru.weldalix.metainfoadmin.client.dynadmin.content.massproblems.simple.MassProblemsSimplePrsPresenter;

public class MassProblemsContentGinModule extends AbstractGinModule
{
    @Override
    protected void configure()
    {
        bind(MassProblemsContentDisplay.class).to(MassProblemsContentDisplayImpl.class);
        // The whole client shares one message bundle instance.
        bind(MassProblemsPrsMessages.class).in(Singleton.class);
        bind(new TypeLiteral<MassProblemsPrsContentPresenter<MassProblemsComplex>>()
        {
            /*no inspection empty*/
        }).to(MassProblemsComplexPrsPresenter.class);
        bind(new TypeLiteral<MassProblemsPrsContentPresenter<MassProblemsSimple>>()
        {
            /*no inspection empty*/
        }).to(MassProblemsSimplePrsPresenter.class);
        bind(new TypeLiteral<MassProblemsPrsDisplay<MassProblemsComplex>>()
        {
            /*no inspection empty*/
        }).to(MassProblemsComplexPrsDisplayImpl.class);
        bind(new TypeLiteral<MassProblemsPrsDisplay<MassProblemsSimple>>()
        {
            /*no inspection empty*/
        }).to(MassProblemsSimplePrsDisplayImpl.class);
    }
}
