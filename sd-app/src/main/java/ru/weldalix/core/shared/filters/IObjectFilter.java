package ru.weldalix.core.shared.filters;

import java.io.Serializable;

import com.google.gwt.user.client.rpc.IsSerializable;

/**
 * Описание фильтра объектов. Строится на клиенте (или в скрипте), на сервере переводится в условия запроса
 * обработчиками фильтров.
 */
public interface IObjectFilter extends IFilter, Serializable, IsSerializable
{
}
