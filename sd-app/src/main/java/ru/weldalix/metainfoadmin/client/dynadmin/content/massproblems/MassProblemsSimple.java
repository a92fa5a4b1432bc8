/*
 * Type marker selecting the simple mass-problems presentation in injection bindings.
 */
package ru.weldalix.metainfoadmin.client.dynadmin.content.massproblems;

public interface MassProblemsSimple extends MassProblemsPrs
{

}
