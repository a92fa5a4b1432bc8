/*
 * GIN module for toolbar edit forms that binds an assisted factory creating
 * ChangeSCAssociationScCaseFormPart from arguments supplied at run time.
 */
package ru.weldalix.dynaform.client.toolbar.edit;

import com.google.gwt.event.shared.EventBus;
import com.google.gwt.inject.client.AbstractGinModule;
import com.google.inject.TypeLiteral;
import com.google.inject.assistedinject.Assisted;

import ru.weldalix.core.client.forms.FormDisplay;
import ru.weldalix.core.client.inject.Gin;
import ru.weldalix.core.client.validation.Processor;
import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.dynaform.client.actioncommand.FormContext;
import ru.weldalix.dynaform.client.toolbar.single.changeassoc.ChangeSCAssociationScCaseFormPart;

/**
 * Добавляет биндинги для форм редактирования, расположенных на панели инструментов
 */
public class ToolbarEditGinModule extends AbstractGinModule
{
    public interface ChangeSCAssociationScCaseFormPartFactory
    {
        ChangeSCAssociationScCaseFormPart create(@Assisted("display") HasProperties propDisplay, @Assisted FormDisplay formDisplay,
                @Assisted("context") FormContext context, @Assisted("validation") Processor validation,
                @Assisted("hasChangeTypePermission") boolean hasChangeTypePermission, @Assisted("eventBus") EventBus eventBus);
    }

    /**
     * {@inheritDoc}
     */
    protected void configure()
    {
        // Registers the factory type together with the form part type, which is passed twice.
        install(Gin.install(new TypeLiteral<ChangeSCAssociationScCaseFormPartFactory>(){},
                new TypeLiteral<ChangeSCAssociationScCaseFormPart>(){}, new TypeLiteral<ChangeSCAssociationScCaseFormPart>(){}));
    }
}
