/*
 * Singleton switch telling CatalogPresenter whether to build the info presenter; on by default.
 */
package ru.weldalix.metainfoadmin.client.catalog;

import javax.inject.Singleton;

@Singleton
public class CatalogPresenterSettings
{
  private boolean withInfo = true;
  
  public boolean isWithInfo()
  {
    return withInfo;
  }
  
  public void setWithInfo(boolean withInfo)
  {
    this.withInfo = withInfo;
  }
}
