package ru.weldalix.metainfoadmin.client.mail;

/**
 * Полная комплектация
 */
public interface Full extends Complectation
{

}
