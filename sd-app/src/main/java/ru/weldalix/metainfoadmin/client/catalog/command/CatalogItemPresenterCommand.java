/*
 * Presenter command for catalog items whose catalog and folder flag can be set after creation,
 * with DtObject values and IProperties form results.
 */
package ru.weldalix.metainfoadmin.client.catalog.command;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.core.client.common.command.PresenterCommand;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.shared.elements.Catalog;

public interface CatalogItemPresenterCommand extends PresenterCommand<DtObject, DtObject, IProperties>
{
    void setCatalog(Catalog catalog);
    void setFolder(boolean isFolder);
}
