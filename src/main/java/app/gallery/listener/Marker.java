/*
 * Declares no methods, so implementing it only adds the type to a class.
 */
package app.gallery.listener;

public interface Marker {
}
