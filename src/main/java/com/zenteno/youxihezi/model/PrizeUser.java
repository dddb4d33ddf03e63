/*
 * Empty class with no fields or methods; its instances carry no data.
 */
package com.zenteno.youxihezi.model;

public class PrizeUser {
}
