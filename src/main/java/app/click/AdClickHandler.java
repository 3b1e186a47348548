package app.click;

import app.click.install.InstallAdHandler;

public class AdClickHandler {
    public static InstallAdHandler installHandler;
}
