/*
 * Common type that the controller registry stores and returns.
 */
package ru.weldalix.guic.client.controller;

public interface IClientController 
{

}
