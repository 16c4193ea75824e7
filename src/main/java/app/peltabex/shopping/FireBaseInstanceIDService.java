/*
 * Declares an empty class with no fields, methods or explicit superclass.
 */
package app.peltabex.shopping;

public class FireBaseInstanceIDService
{
}
