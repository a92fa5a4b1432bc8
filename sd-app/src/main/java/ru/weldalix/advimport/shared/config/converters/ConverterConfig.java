/*
 * Empty marker type that the converter settings classes implement, so lists can hold any of them.
 */
package ru.weldalix.advimport.shared.config.converters;

public interface ConverterConfig
{
}
