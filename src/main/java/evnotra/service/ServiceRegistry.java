package evnotra.service;

/**
 * The app's service registry. The screens only read it; no member is used.
 */
public final class ServiceRegistry {
}
