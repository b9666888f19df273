/*
 * Empty final class that declares no fields or methods and carries no behavior.
 */
package com.belnonor.game.sdk;

public final class a_2 {

}
