/*
 * Sets up content injection: it pulls in two other modules, makes ContentGinjector the single
 * ToolBarGinjector, and provides an assisted factory for SelectScCaseFormPart. It also binds one
 * shared set of strings under CONTENTS_IN_EDIT_MODE.
 */
package ru.weldalix.core.client.content;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.gwt.inject.client.assistedinject.GinFactoryModuleBuilder;
import com.google.inject.TypeLiteral;
import com.google.inject.name.Names;

import java.util.HashSet;
import java.util.Set;

import javax.inject.Singleton;

import ru.weldalix.core.client.content.sccase.SelectScCaseFormPart;
import ru.weldalix.core.client.content.sccase.agrserv.AgreementServiceGinModule;
import ru.weldalix.core.client.content.toolbar.ToolBarGinjector;
import ru.weldalix.objectlist.client.gin.ListPresenterOutOfContextGinModule;

/**
 * Gin-модуль контентов.
 */
public class ContentGinModule extends AbstractGinModule
{
    /** Имя привязки набора контентов, находящихся в режиме редактирования */
    public static final String CONTENTS_IN_EDIT_MODE = "editMode";

    @Override
    protected void configure()
    {
        install(new AgreementServiceGinModule());
        install(new ListPresenterOutOfContextGinModule());

        // Anything that asks for ToolBarGinjector gets the one ContentGinjector instance.
        bind(ToolBarGinjector.class).to(ContentGinjector.class).in(Singleton.class);

        // The factory builds SelectScCaseFormPart itself, passing the create arguments in as the
        // @Assisted constructor values.
        install(new GinFactoryModuleBuilder().implement(SelectScCaseFormPart.class, SelectScCaseFormPart.class)
                .build(ContentGinjector.SelectScCaseFormPartFactory.class));

        // Every injection point asking for @Named("editMode") Set<String> gets the same mutable
        // HashSet, so changes made through one are seen by all.
        bind(new TypeLiteral<Set<String>>() {
        }).annotatedWith(Names.named(CONTENTS_IN_EDIT_MODE)).to(new TypeLiteral<HashSet<String>>() {
        }).in(Singleton.class);
    }
}
