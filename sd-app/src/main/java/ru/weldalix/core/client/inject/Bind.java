package ru.weldalix.core.client.inject;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.gwt.inject.client.binder.GinAnnotatedBindingBuilder;
import com.google.gwt.inject.client.binder.GinLinkedBindingBuilder;
import com.google.gwt.inject.client.binder.GinScopedBindingBuilder;
import com.google.inject.Singleton;
import com.google.inject.TypeLiteral;

import java.lang.annotation.Annotation;

import javax.annotation.CheckForNull;
import javax.annotation.Nullable;

/**
 * Модуль для построения биндингов для GIN.
 * 
 * @param <A> тип
 */
public class Bind<A>
        extends
            AbstractGinModule
{

    /**
     * Тип, для которого выполняется байндинг.
     */
    private final TypeLiteral<A> abstraction;

    /**
     * Байндинг по аннотации.
     */
    @CheckForNull
    private final Annotation annotation;

    /**
     * Тип, на который выполняется байндинг.
     */
    @CheckForNull
    private final TypeLiteral<? extends A> implementation;

    /**
     * Признак является ли байндинг синглтоном.
     */
    private final boolean singleton;

    /**
     * Конструктор.
     * 
     * @param abstraction - тип, для которого выполняется байндинг.
     * @param annotation - байндинг по аннотации.
     * @param implementation - тип, на который выполняется байндинг.
     * @param singleton признак является ли байндинг синглтоном.
     */
    Bind(TypeLiteral<A> abstraction, @Nullable Annotation annotation, @Nullable TypeLiteral<? extends A> implementation,
            boolean singleton)
    {
        this.abstraction = abstraction;
        this.annotation = annotation;
        this.implementation = implementation;
        this.singleton = singleton;
    }

    /**
     * Builds the binding step by step: optional annotation key, optional target type, optional
     * singleton scope.
     */
    @Override
    @SuppressWarnings ("unchecked")
    protected void configure()
    {
        GinAnnotatedBindingBuilder<A> annotationBuilder = bind(abstraction);
        // Without an annotation the binding builder is used directly as the linked builder; the
        // cast relies on that builder also being a linked builder.
        GinLinkedBindingBuilder<A> keyedBuilder = annotation == null ? (GinLinkedBindingBuilder<A>)annotationBuilder
                : annotationBuilder.annotatedWith(annotation);
        // With no implementation, abstraction is bound to itself, so it must be a type GIN can
        // construct.
        GinScopedBindingBuilder linkedBuilder = implementation == null ? keyedBuilder
                : keyedBuilder.to(implementation);
        if(singleton)
        {
            // Singleton scope applies to whatever binding was formed, with or without a target
            // type.
            linkedBuilder.in(Singleton.class);
        }
    }
}
