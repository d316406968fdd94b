/*
 * Gives out one shared UserSessionProvider through getInstance; the class has no state and no
 * other members.
 */
package evnotra.service.tracking;

import evnotra.contract.presenters.UserSessionProvider;

/**
 * The user's session as the player holds it; nothing is asked of it.
 */
public final class UserSessionService implements UserSessionProvider {

    private static final UserSessionService instance = new UserSessionService();

    private UserSessionService() {
    }

    public static UserSessionProvider getInstance() {
        return instance;
    }
}
