/*
 * Declares an empty class with no fields or methods.
 */
package com.zenteno.youxihezi.floatwindow;

public class FloatWindowView {

}
