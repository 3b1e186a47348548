/*
 * Abstract identifier source that adds nothing to DeviceIdSource's timed fetch.
 */
package com.vivo.mobilead.antifraud.device.identifier;

public abstract class IdProvider extends DeviceIdSource {
}
