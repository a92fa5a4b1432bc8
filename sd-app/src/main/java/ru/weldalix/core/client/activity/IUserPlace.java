package ru.weldalix.core.client.activity;

/**
 * ИД для {@link User}
 *
 */
public interface IUserPlace extends IDtObjectPlace
{
}
