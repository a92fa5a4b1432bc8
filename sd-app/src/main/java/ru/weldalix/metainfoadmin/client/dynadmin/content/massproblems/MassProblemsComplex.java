/*
 * Type marker selecting the complex mass-problems presentation in injection bindings.
 */
package ru.weldalix.metainfoadmin.client.dynadmin.content.massproblems;

public interface MassProblemsComplex extends MassProblemsPrs
{

}
