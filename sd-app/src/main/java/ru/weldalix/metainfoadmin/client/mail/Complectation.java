package ru.weldalix.metainfoadmin.client.mail;

/**
 * Маркировочный класс комплектации
 */
public interface Complectation
{

}
