/*
 * Registers bindings for the generic variants of the default presentation info so they can be
 * injected. An example is the String,String variant that the string value controller needs as its
 * P. Each empty anonymous TypeLiteral subclass keeps the full type argument, which a plain class
 * literal would lose.
 */
package ru.weldalix.objectlist.client.mode.active.extended.advlist.filter.or.presentation;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.inject.TypeLiteral;

import java.util.List;

import ru.weldalix.common.shared.utils.DateTimeInterval;
import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Module binds the generic {@link ListFilterOrPresentationInfoDefaultImpl} variants.
 */
public class ListFilterOrPresentationGinModule extends AbstractGinModule
{
    /** {@inheritDoc} */
    @Override
    protected void configure()
    {
        bind(new TypeLiteral<ListFilterOrPresentationInfoDefaultImpl<String, String>>() {
        });
        bind(new TypeLiteral<ListFilterOrPresentationInfoDefaultImpl<Long, Long>>() {
        });
        bind(new TypeLiteral<ListFilterOrPresentationInfoDefaultImpl<Double, Double>>() {
        });
        bind(new TypeLiteral<ListFilterOrPresentationInfoDefaultImpl<DateTimeInterval, DateTimeInterval>>() {
        });
        bind(new TypeLiteral<ListFilterOrPresentationInfoDefaultImpl<List<ClassFqn>, List<ClassFqn>>>() {
        });
    }
}
