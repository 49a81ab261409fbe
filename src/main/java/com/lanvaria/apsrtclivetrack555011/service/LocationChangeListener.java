package com.lanvaria.apsrtclivetrack555011.service;

/**
 * Marks the screens that follow the device's location. Nothing calls a member through this type;
 * each screen receives its fixes under its own method names.
 */
public interface LocationChangeListener {
}
