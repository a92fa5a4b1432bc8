/*
 * Wires the edit-responsible form. It installs the property GIN module and generates
 * EditResponsibleFormFactory, so that each create call builds a new presenter from the assisted
 * objects and context. It also binds the after-bind handler interface to its implementation as a
 * singleton shared by all forms.
 */
package ru.weldalix.dynaform.client.toolbar.multi.editresponsible;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.gwt.inject.client.assistedinject.GinFactoryModuleBuilder;
import com.google.inject.TypeLiteral;

import ru.weldalix.core.client.inject.Gin;
import ru.weldalix.dynaform.client.toolbar.multi.editresponsible.properties.EditResponsiblePropertyGinModule;

/** GIN модуль для действия <br/>
 */
public class EditResponsibleGinModule extends AbstractGinModule
{
    /**
     * Same key string the presenter uses for the objects context property.
     */
    public static final String OBJECTS = "objects";

    @Override
    protected void configure()
    {
        install(new EditResponsiblePropertyGinModule());
        install(new GinFactoryModuleBuilder()
                .implement(EditResponsibleFormPresenter.class, EditResponsibleFormPresenter.class)
                .build(EditResponsibleFormFactory.class));

        install(Gin.bindSingleton(new TypeLiteral<EditResponsiblePropertyContainerAfterBindHandler>()
        {
        }, new TypeLiteral<EditResponsiblePropertyContainerAfterBindHandlerImpl>()
        {
        }));
    }
}
