/*
 * Contract for catalog table columns: exposes the GWT column, a debug id and a field updater
 * setter, so CatalogColumnInfoFactoryImpl can wrap any of them in ColumnInfo.
 */
package ru.weldalix.metainfoadmin.client.catalog.columns;

import com.google.gwt.cell.client.FieldUpdater;
import com.google.gwt.user.cellview.client.HasDebugId;

import ru.weldalix.core.client.widgets.columns.IsColumn;
import ru.weldalix.core.shared.dto.DtObject;

/**
 * Интерфейс, который необходимо реализовать для регистрации в {@link CatalogColumnInfoFactory}
 *
 */
public interface IsCatalogColumn<T> extends IsColumn<DtObject, T>, HasDebugId
{
    public void setFieldUpdater(FieldUpdater<DtObject, T> updater);
}
