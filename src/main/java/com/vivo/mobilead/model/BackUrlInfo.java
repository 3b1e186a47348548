/*
 * Serializable type with no fields; Analysis holds one as its back-URL information.
 */
package com.vivo.mobilead.model;

import java.io.Serializable;

public class BackUrlInfo implements Serializable {
}
