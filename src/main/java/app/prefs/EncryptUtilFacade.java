/*
 * Declares an empty final class, which can be instantiated but not subclassed.
 */
package app.prefs;

public final class EncryptUtilFacade {
}
