/*
 * An empty interface: it declares no members for an implementing class.
 */
package play.services.client;

public interface ServiceAccessor {
}
