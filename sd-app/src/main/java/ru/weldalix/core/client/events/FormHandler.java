package ru.weldalix.core.client.events;

/**
 * Handler of both form apply and form cancel events.
 */
public interface FormHandler extends ApplyFormHandler, CancelFormHandler
{
}
