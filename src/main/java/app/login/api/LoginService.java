/*
 * Declares a two-method lifecycle contract: one call to start and one to stop.
 */
package app.login.api;

public interface LoginService {

    void start();

    void stop();
}
