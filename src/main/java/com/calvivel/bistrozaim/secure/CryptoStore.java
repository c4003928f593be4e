/*
 * Declares no methods, and SecureStorage implements it as a shared type.
 */
package com.calvivel.bistrozaim.secure;

public interface CryptoStore {
}
