package ru.weldalix.common.server.snapshot;

import java.util.Collection;

/**
 * Сервис создания срезов (снимков) серверных объектов: сериализуемых копий для передачи на клиент.
 * Коллекции обрабатываются поэлементно; объекты, для которых срез не нужен, возвращаются как есть.
 */
public interface SnapshotService
{
    /**
     * Создает срез объекта по его типу
     */
    <T> T prepare(T value);

    /**
     * Создает срез объекта как объекта данного типа
     */
    <T> T prepare(T value, Class<T> to);

    /**
     * Создает срез объекта как объекта данного типа в данном контексте
     */
    <T> T prepare(T value, Class<T> to, SnapshotContext context);

    /**
     * Создает срез объекта строго данного типа (без уточнения типа по объекту)
     */
    <T> T prepareStrictType(T value, Class<T> to);

    /**
     * Создает коллекцию срезов элементов
     */
    <T, C extends Collection<T>> C processCollection(Collection<? extends T> from, Class<T> toClass);

    /**
     * Создает коллекцию срезов элементов в данном контексте
     */
    <T, C extends Collection<T>> C processCollection(Collection<? extends T> from, Class<T> toClass,
            SnapshotContext context);

    /**
     * Создает коллекцию срезов элементов строго данного типа
     */
    <T, C extends Collection<T>> C processCollectionStrictType(Collection<? extends T> from, Class<T> toClass);

    /**
     * Создает коллекцию срезов элементов строго данного типа в данном контексте
     */
    <T, C extends Collection<T>> C processCollectionStrictType(Collection<? extends T> from, Class<T> toClass,
            SnapshotContext context);
}
