package ru.weldalix.metainfoadmin.client.dynadmin.content.massproblems;

/**
 * Маркер типа представления контента массовых проблем
 */
public interface MassProblemsPrs
{

}
