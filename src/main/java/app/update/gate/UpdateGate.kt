/*
 * Merges UpdateContract and UpdateCheck's isAvailable getter into one interface type.
 */
package app.update.gate

import app.update.check.core.UpdateContract

interface UpdateGate : UpdateContract, UpdateCheck
