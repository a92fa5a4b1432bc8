/*
 * Declares one asynchronous lookup of script details by numeric id.
 */
package ru.weldalix.metainfo.client;

import com.google.gwt.user.client.rpc.AsyncCallback;

import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.core.shared.dto.SimpleDtObject;

/**
 * Асинхронный интерфейс сервиса информации о скрипте
 */
public interface ScriptInfoService
{
    /**
     * The result arrives as a SimpleResult wrapping a SimpleDtObject.
     */
    void getInfo(Integer scriptId, AsyncCallback<SimpleResult<SimpleDtObject>> callback);
}
