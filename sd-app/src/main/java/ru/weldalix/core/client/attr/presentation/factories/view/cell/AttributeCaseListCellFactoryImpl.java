/*
 * Singleton factory for cells that display a collection of ClassFqn values. Each create call takes
 * an AttributeCaseListPrsCell from the provider and binds it to the injected case-list HTML
 * factory and the caller's presentation context.
 */
package ru.weldalix.core.client.attr.presentation.factories.view.cell;

import com.google.gwt.cell.client.Cell;
import com.google.inject.Provider;

import java.util.Collection;

import javax.inject.Inject;
import javax.inject.Singleton;

import ru.weldalix.core.client.attr.presentation.AttributePrsGinModule;
import ru.weldalix.core.client.attr.presentation.PresentationContext;
import ru.weldalix.core.client.attr.presentation.factories.AttributeCellFactory;
import ru.weldalix.core.client.attr.presentation.factories.view.html.AttributeCaseListHtmlFactoryImpl;
import ru.weldalix.metainfo.shared.ClassFqn;

@Singleton
public class AttributeCaseListCellFactoryImpl
        implements AttributeCellFactory<Collection<ClassFqn>, AttributePrsGinModule.CaseList>
{
   @Inject
   private Provider<AttributeCaseListPrsCell> prsCellProvider;

   @Inject
   private AttributeCaseListHtmlFactoryImpl htmlFactory;
   
   @Override
   public Cell<Collection<ClassFqn>> create(PresentationContext presentationContext)
   {
      // The context is stored in the cell, not in this object, because this single instance serves
      // every caller.
      return prsCellProvider.get().init(htmlFactory, presentationContext);
   }
}
