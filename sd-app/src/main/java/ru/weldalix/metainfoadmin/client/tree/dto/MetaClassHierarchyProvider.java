/*
 * An asynchronous source of class hierarchies: implementations read the tree context and deliver
 * the hierarchy through the callback.
 */
package ru.weldalix.metainfoadmin.client.tree.dto;

import com.google.gwt.user.client.rpc.AsyncCallback;

import ru.weldalix.metainfo.shared.DtoMetaClassHierarchy;

/**
 * Ген.интерфейс для получения иерархии
 */
public interface MetaClassHierarchyProvider<T extends DtoMetaClassTreeContext>
{
	void get(T context, AsyncCallback<DtoMetaClassHierarchy> callback);
}
