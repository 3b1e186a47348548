/*
 * Single-method contract answering isInstalled for an ad type and placement, with three boolean
 * options.
 */
package app.click.install;

public interface InstallAdHandler {
    boolean isInstalled(String adType, String placement, boolean checkPackage, boolean checkStore, boolean report);
}
