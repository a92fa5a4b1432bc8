/*
 * Singleton options for CatalogsPresenter: which of the two sections to show and which catalogs to
 * list. Both sections are on by default.
 */
package ru.weldalix.metainfoadmin.client.catalog;

import com.google.common.base.Predicate;
import com.google.common.base.Predicates;

import java.util.Set;

import javax.inject.Singleton;

import ru.weldalix.core.shared.HasCode;
import ru.weldalix.metainfo.shared.elements.Catalog;

@Singleton
public class CatalogsPresenterSettings
{
  /**
   * Null means no code restriction.
   */
  private Set<String> enabledCatalogs = null;
  private boolean withSystem = true;
  private boolean withUser = true;
  
  @SuppressWarnings({ "null", "unchecked", "rawtypes" })
  public Predicate<Catalog> getCatalogsPredicate()
  {
    // With no set, every catalog passes; otherwise the set goes to HasCode.HasCodeFilter, cast raw
    // to Predicate<Catalog> for the filter in CatalogsPresenter.
    return enabledCatalogs == null ? Predicates.<Catalog> alwaysTrue()
        : (Predicate) new HasCode.HasCodeFilter(enabledCatalogs);
  }
  
  public boolean isWithSystem()
  {
    return withSystem;
  }
  
  public boolean isWithUser()
  {
    return withUser;
  }
  
  /**
   * Список доступных каталогов. Если не задан (null) то все. Иначе показываем только каталоги с указанными кодами.
   * @param enabledCatalogs - исходный список каталогов
   */
  public void setEnabledCatalogs(Set<String> enabledCatalogs)
  {
    this.enabledCatalogs = enabledCatalogs;
  }
  
  public void setWithSystem(boolean withSystem)
  {
    this.withSystem = withSystem;
  }
  
  public void setWithUser(boolean withUser)
  {
    this.withUser = withUser;
  }
}
