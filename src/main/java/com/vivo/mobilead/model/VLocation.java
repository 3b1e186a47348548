/*
 * Type with no fields; VCustomController.getLocation returns one, and by default returns null.
 */
package com.vivo.mobilead.model;

public class VLocation {
}
